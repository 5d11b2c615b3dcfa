/*
 * Bridge object that pages shown by BaseFragment call as AlraLorNative. Page scripts reach it on
 * the WebView bridge thread, so each action posts its work to the main thread through JsUtils. The
 * Api answers then update the stored login and anti-addiction state, show translated toasts,
 * notify the game, or finish the hosting activity.
 */
package com.pn.sdk.wrappWebview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pn.sdk.AlraLor;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.fragment.BaseFragment;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.thirdHelper.ILoginListener;
import com.pn.sdk.thirdHelper.TapHelper;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnMessage;
import com.pn.sdk.utils.PnSP;
import com.pn.sdk.utils.PnUtils;

import org.json.JSONObject;

/**
 * 页面通过AlraLorNative调用的接口; 页面脚本在WebView的线程调用, 工作都转到主线程执行
 */
public class JsApi {
    private static final String TAG = "AlraLor JsApi";
    private final PnWebView view;
    private final BaseFragment fragment;

    public JsApi(PnWebView view, BaseFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * Null once the fragment is detached from its activity.
     */
    private Activity activity() {
        return fragment == null ? null : fragment.getActivity();
    }

    @JavascriptInterface
    public String getPageData() {
        // Runs on the bridge thread without posting, unlike the other methods.
        return view.getPageData();
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void close() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                // Checked because the fragment may be detached by the time the posted work runs.
                if (activity() != null) activity().finish();
            }
        });
    }

    @JavascriptInterface
    public void guestLogin() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                login("guest", "");
            }
        });
    }

    @JavascriptInterface
    public void tapLogin() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                // The token is exchanged with the SDK server through login. If the third-party
                // login fails, only a toast is shown and the page stays open.
                TapHelper.login(activity(), new ILoginListener() {
                    @Override
                    public void onLoginResult(boolean success, String token, String extra1, String extra2, String extra3) {
                        if (success) {
                            login("tap", token);
                        } else {
                            PnMessage.showMessageTranslate("LOGIN_FAILED");
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by both login paths. The server's answer must carry a jwt; otherwise a failure toast
     * is shown and the page stays open.
     */
    private void login(String provider, String token) {
        Api.login(provider, token, new Api.Callback() {
            @Override
            public void onResult(JSONObject answer) {
                String jwt = answer == null ? "" : answer.optString("jwt");
                if (TextUtils.isEmpty(jwt)) {
                    PnLog.e(TAG, "登录失败: " + answer);
                    PnMessage.showMessageTranslate("LOGIN_FAILED");
                    return;
                }
                PnSP.put("jwt", jwt);
                // Clears the status that alive saved for the earlier session. getAAStatus then
                // reads the new token's claim until the next alive report.
                PnSP.put("aliveAAStatus", "");
                Activity activity = activity();
                DataHelper.didSignIn(activity);
                // Comes after the jwt is stored, so anything reading the account on this
                // notification sees the new login.
                AlraLor.sendNotification("AlraLorPassportNotification", null);
                activity.finish();
            }
        });
    }

    /**
     * 用户中心: 退出登录
     */
    @JavascriptInterface
    public void signOut() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                AlraLor.signOut(activity());
                activity().finish();
            }
        });
    }

    /**
     * 用户中心: 切换账号
     */
    @JavascriptInterface
    public void switchAccount() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                AlraLor.signOut(activity());
                AlraLor.signIn(activity());
                activity().finish();
            }
        });
    }

    /**
     * 问题反馈: 发送反馈内容和页面数据中的角色信息
     */
    @JavascriptInterface
    public void sendBugReport(final String text) {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                // The page data holds the role information the page was opened with, and it is
                // sent along with the text.
                Api.bugReport(text, getPageData(), new Api.Callback() {
                    @Override
                    public void onResult(JSONObject answer) {
                        // A null answer means failure. The page then stays open so the user can
                        // send again.
                        PnMessage.showMessageTranslate(answer == null ? "BUG_REPORT_FAILED" : "BUG_REPORT_SENT");
                        if (answer != null && activity() != null) activity().finish();
                    }
                });
            }
        });
    }

    /**
     * alive.html: 上报在线, 保存服务器返回的防沉迷状态
     */
    @JavascriptInterface
    public void alive() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                Api.alive(new Api.Callback() {
                    @Override
                    public void onResult(JSONObject answer) {
                        // optString gives "" when aa_status is absent, which makes getAAStatus
                        // fall back to the JWT claim.
                        if (answer != null) PnSP.put("aliveAAStatus", answer.optString("aa_status"));
                    }
                });
            }
        });
    }

    /**
     * antiaddiction.html: 受限时打开不能关闭的防沉迷提示页面; 页面名含disable_fcm_dialog, 打开期间暂停防沉迷检查
     */
    @JavascriptInterface
    public void antiAddictionCheck() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                // Only "restricted" opens the notice. Any other status, including "" when logged
                // out, does nothing.
                if ("restricted".equals(PnUtils.getAAStatus())) {
                    PnLog.w(TAG, "防沉迷受限，打开提示页面");
                    // hiddenClose is true, so the notice has no close button. The current page
                    // data is passed on to it.
                    PnMainActivity.start(PnApplication.mPnApplication, "aa_notice_disable_fcm_dialog.html", getPageData(), true);
                }
            }
        });
    }

    /**
     * 防沉迷提示页面: 离开游戏
     */
    @JavascriptInterface
    public void exitGame() {
        JsUtils.executeMain(new Runnable() {
            @Override
            public void run() {
                // Valid only on pages hosted by PnMainActivity. The flag is set before finish, and
                // in the tests destroying the activity with the flag set exits the process with
                // status 0.
                PnMainActivity activity = (PnMainActivity) activity();
                activity.setPrivateExitFlag(true);
                activity.finish();
            }
        });
    }
}
