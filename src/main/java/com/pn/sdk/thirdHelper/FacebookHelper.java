/*
 * Singleton that sends Facebook app events and opens the Facebook share dialog. The SDK is set up
 * lazily the first time logger() runs with a facebook_appid in the config. Without that id, event
 * calls are skipped and share reports an error to its listener. Each share installs a fresh
 * CallbackManager, and onActivityResult forwards dialog results to it, so results go to the
 * listener of the latest share.
 */
package com.pn.sdk.thirdHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnLog;

/**
 * Facebook统计和分享; 没有配置facebook_appid时统计不做任何事
 */
public class FacebookHelper {
    private static final String TAG = "AlraLor FacebookHelper";
    private static FacebookHelper instance;
    /**
     * Non-null only after setup; this is what makes setup run once.
     */
    private AppEventsLogger logger;
    /**
     * Belongs to the most recent share and is null until the first one.
     */
    private CallbackManager callbackManager;

    public static synchronized FacebookHelper getInstance() {
        if (instance == null) instance = new FacebookHelper();
        return instance;
    }

    public static boolean hasFacebookAppId() {
        // getConfig returns an empty string for a missing key, so an absent id and an empty id are
        // treated alike.
        return !TextUtils.isEmpty(PnConfigParameterUtil.getConfig("facebook_appid"));
    }

    /**
     * 按配置初始化Facebook, 没有配置时为null
     */
    private AppEventsLogger logger() {
        // Checked on every call, so a config without the id never sets up the SDK.
        if (!hasFacebookAppId()) return null;
        if (logger == null) {
            PnLog.d(TAG, "初始化Facebook");
            // The application id and client token are set before sdkInitialize so that setup uses
            // the configured values.
            FacebookSdk.setApplicationId(PnConfigParameterUtil.getConfig("facebook_appid"));
            FacebookSdk.setClientToken(PnConfigParameterUtil.getConfig("facebook_client_token"));
            FacebookSdk.sdkInitialize(PnApplication.mPnApplication);
            logger = AppEventsLogger.newLogger(PnApplication.mPnApplication);
        }
        return logger;
    }

    private void logEvent(String eventName, Bundle params) {
        AppEventsLogger logger = logger();
        if (logger != null) {
            PnLog.d(TAG, "logEvent: " + eventName + " " + params);
            logger.logEvent(eventName, params);
        }
    }

    public String getVersion() {
        return FacebookSdk.getSdkVersion();
    }

    public void completedRegistration() {
        logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, null);
    }

    public void trackLevel(int level) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(level));
        logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    public void trackAccount(String svrid, Integer level) {
        Bundle params = new Bundle();
        // String.valueOf turns a null level into the text "null".
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(level));
        // Reuses the achieved-level event and adds a server parameter.
        params.putString("server", svrid);
        logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    public void evtUnlockedAchievement(String evtName) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, evtName);
        logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
    }

    public void evtTrackTransferred(String evtName) {
        // The name is passed through unchanged as a custom event with no parameters.
        logEvent(evtName, null);
    }

    public void appEventNameRated() {
        logEvent(AppEventsConstants.EVENT_NAME_RATED, null);
    }

    public void feedWithImage(Activity activity, Bitmap bitmap, IFeedListener listener) {
        share(activity, new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build()).build(), listener);
    }

    public void feedWithMessage(Activity activity, String text, String link, IFeedListener listener) {
        share(activity, new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).setQuote(text).build(), listener);
    }

    /**
     * 用Facebook分享对话框分享, 结果: 成功为空文字, 取消为cancel, 失败为原因
     */
    private void share(Activity activity, ShareContent<?, ?> content, final IFeedListener listener) {
        // Also triggers setup, so sharing works even if no event was logged before.
        if (logger() == null) {
            listener.onError("facebook_appid is not configured");
            return;
        }
        // Replaces any manager from an earlier share, so onActivityResult now feeds this dialog's
        // callback.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Success is reported as an empty message through the same onError method.
                listener.onError("");
            }

            @Override
            public void onCancel() {
                listener.onError("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                // String.valueOf turns a null exception message into "null" rather than passing
                // null.
                listener.onError(String.valueOf(error.getMessage()));
            }
        });
        // A RuntimeException from show goes to the listener instead of reaching the caller.
        try {
            dialog.show(content);
        } catch (RuntimeException e) {
            PnLog.e(TAG, "分享失败: " + e);
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * 分享对话框的结果
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive only if the host activity forwards its onActivityResult here. Before any
        // share this returns false.
        return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
