/*
 * Wraps TapTap login behind a single config key, tap_clientid. Each public method first calls
 * isConfigTap and returns early, doing nothing, when that key is empty or null. A login runs on
 * the UI thread. It initialises the SDK with the client ID, registers a callback that passes the
 * result to the caller's ILoginListener, and then starts the login. Each call to the TapTap SDK is
 * wrapped in a catch of Throwable, so an SDK failure is only logged or printed and never reaches
 * the caller.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.text.TextUtils;

import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;

public class TapHelper {
	private static final String TAG = "AlraLor TapHelper";

    /*初始化TapTap*/
    public static void initTapTap(Activity activity) {
        // With no client ID configured, init is skipped.
        if(!isConfigTap()) return;
        PnLog.d(TAG, "初始化Tap");
        try {
            String mClientID = PnConfigParameterUtil.getConfig("tap_clientid");
            TapLoginHelper.init(activity, mClientID);
        } catch (Throwable e) {
            PnLog.e(TAG, "初始化Tap发生异常，请将异常发给sdk开发人员");
            e.printStackTrace();
        }
    }

    /**
     * tap登录版本
     */
    public static String getTapVer() {
        // Returns "" when TapTap is not configured; otherwise it returns the fixed version string.
        if(!isConfigTap()) return "";

        String tapVer = "";
        try {
            tapVer = "2.6.0";
        } catch (Throwable e) {
            PnLog.e(TAG, "获取Tap版本发生异常，请将异常发给sdk开发人员");
            e.printStackTrace();
        }
        return tapVer;
    }

    /*
     * Tap登录结果回调
     */
    private static void registerLoginResult(final ILoginListener listener) {
        if(!isConfigTap()) return;

        PnLog.d(TAG, "Tap注册登录监听(登录成功后会回调)");
        try {
            // The listener gets true plus the token as JSON only on success. On error it gets
            // false plus the error as JSON, and on cancel it gets false with empty strings, so
            // callers must check the flag before reading the second argument.
            TapLoginHelper.TapLoginResultCallback resultCallback = new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken accessToken) {
                    PnLog.d(TAG, "Tap登录成功: " + accessToken.toJsonString());
                    listener.onLoginResult(true, accessToken.toJsonString(), "", "", "");
                }

                @Override
                public void onLoginCancel() {
                    PnLog.d(TAG, "Tap登录取消");
                    listener.onLoginResult(false, "", "", "", "");
                }

                @Override
                public void onLoginError(AccountGlobalError error) {
                    PnLog.e(TAG, "Tap登录失败: " + error.toJsonString());
                    listener.onLoginResult(false, error.toJsonString(), "", "", "");
                }
            };

            // Only one callback instance is built and registered on each call, and login calls
            // this every time before starting.
            TapLoginHelper.registerLoginCallback(resultCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*登录*/
	public static void login(final Activity activity, final ILoginListener listener) {
        if(!isConfigTap()) return;

		PnLog.d(TAG, "Tap登录...");
		// All three steps run inside this Runnable on the UI thread, in order, so the SDK is
		// initialised and the callback registered before startTapLogin begins.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                initTapTap(activity);
                registerLoginResult(listener);
                try {
                    // Only the public_profile permission is requested.
                    TapLoginHelper.startTapLogin(activity, new String[]{"public_profile"});
                } catch (Throwable e) {
                    e.printStackTrace();
                }
			}
		});
	}

    /*登出*/
    public static void logout(){
        // Logout is skipped without a client ID, just like the other calls.
        if(!isConfigTap()) return;

        PnLog.d(TAG, "Tap登出...");
        try {
            TapLoginHelper.logout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*是否配置TapTap渠道*/
    private static boolean isConfigTap(){
        String mClientID = PnConfigParameterUtil.getConfig("tap_clientid");
        // TextUtils.isEmpty treats both null and "" as not configured.
        if(TextUtils.isEmpty(mClientID)) return false;
        return true;
    }
}
