/*
 * Fragment whose view is a PnWebView that loads one HTML page from the app assets and exposes
 * JsApi to it as AlraLorNative. newInstance stores the page name, the page data and the
 * close-button flag as arguments, and onCreateView reads them. If loading the page paused the
 * anti-addiction check, onDestroy restarts it.
 */
package com.pn.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pn.sdk.application.PnApplication;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.sdk.wrappWebview.PnWebView;

/**
 * 在PnWebView中显示一个页面
 */
public class BaseFragment extends Fragment {
    public static final String PAGES_URL = "file:///android_asset/alralor/ui/assets/html/pages/";
    // 是否暂停了防沉迷检查
    private boolean pausedAntiAddiction = false;

    public static BaseFragment newInstance(String page, String pageData, boolean hiddenClose) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString("page", page);
        // A null pageData becomes an empty JSON object, so the page always gets data it can parse.
        args.putString("pageData", pageData == null ? "{}" : pageData);
        args.putBoolean("hiddenClose", hiddenClose);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PnWebView view = new PnWebView(requireContext());
        view.setPageData(requireArguments().getString("pageData"));
        // JsApi gets this fragment so it can reach the hosting activity when the page asks to
        // finish.
        view.addJavascriptInterface(new JsApi(view, this), "AlraLorNative");
        String path = PAGES_URL + requireArguments().getString("page");
        view.loadUrl(path);
        // Once the check is paused, it is not queried again if the view is recreated. This way
        // onDestroy restarts it just once.
        if (!pausedAntiAddiction) pausedAntiAddiction = PnApplication.checkAntiAddiction(path);
        return view;
    }

    @Override
    public void onDestroy() {
        // The restart is tied to the fragment being destroyed, not to its view. The check stays
        // paused while the page is only stopped or in the background.
        super.onDestroy();
        if (pausedAntiAddiction) {
            pausedAntiAddiction = false;
            PnApplication.checkRestartAntiAddiction();
        }
    }

    /**
     * @return 页面是否隐藏关闭按钮
     */
    public boolean isHiddenClose() {
        return requireArguments().getBoolean("hiddenClose");
    }
}
