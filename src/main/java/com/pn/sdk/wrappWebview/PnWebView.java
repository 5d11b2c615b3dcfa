/*
 * Wraps a WebView for talking to an HTML page. Each constructor runs init, which first calls the
 * onPageData hook and then turns on JavaScript, DOM storage, script-opened windows, overview mode
 * with a wide viewport, and a transparent background. A pageData string, starting as "{}", is held
 * for the page. The product and SKU callbacks and scroll changes only log.
 */
package com.pn.sdk.wrappWebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.billingclient.api.SkuDetails;
import com.pn.sdk.billing.ProductDetails;
import com.pn.sdk.utils.PnLog;

import java.util.List;

/** 此类封装了一个WebView, 用于与HTML页面通信
 */
public class PnWebView extends WebView {
    private final String TAG = "AlraLor PnWebView";
    protected final String LOG_HEAD  = "jsonStr to js: ";

    /**
     * Defaults to the text of an empty JSON object, so a read before any setPageData call still
     * gets valid JSON.
     */
    private String pageData = "{}";
    /**
     * Empty hook that init calls before applying settings; an override runs inside the
     * constructor, so a subclass's own fields are still unset then.
     */
    public void onPageData() {
    }


    public String getPageData() {
        return pageData;
    }

    public void setPageData(String pageData) {
        this.pageData = pageData;
    }


    public void onPnProductList(List<ProductDetails> productDetailsList) {
        // A null list is ignored without logging.
        if (productDetailsList != null) PnLog.d(TAG, "productDetailsList: " + productDetailsList);
    }

    public void onSkuDetailsList(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) PnLog.d(TAG, "skuDetailsList: " + skuDetailsList);
    }

    public PnWebView(Context context) {
        super(context);
        init();
    }

    public PnWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PnWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PnWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        onPageData();

        getSettings().setJavaScriptEnabled(true);// 支持js
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 在js中调用window.open
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);

        setBackgroundColor(Color.TRANSPARENT); // 设置透明背景
        // setWebContentsDebuggingEnabled needs API 19 (KitKat), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Tests the FLAG_DEBUGGABLE bit, so remote debugging is on for debuggable builds and
            // switched off otherwise.
            boolean debuggable = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable); // 开启远程调试
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        PnLog.d(TAG, "onScrollChanged");
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String interfaceName) {
        super.addJavascriptInterface(object, interfaceName);
    }
}
