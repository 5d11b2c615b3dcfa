// Stand-in for the PoolSDK host: the base class of a channel. The host sets the listeners and,
// after a login passes its check, the user id.
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

public abstract class PoolProxy {
    public PoolSDKCallBackListener callBackListener;
    public PoolLoginListener loginListener;
    public PoolLogoutListener logoutListener;
    public PoolPayListener payListenter;
    public String sdkUserId = "";
    protected String loginCustomString = "";

    protected PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }

    protected String createPayCreateOrderUrl() {
        return "poolsdk://order";
    }

    public void trackEvent(Context context, String type, Map<String, Object> map) {
        PoolSdkLog.logInfo("trackEvent " + type);
    }

    public abstract void activityOnCreate(Activity activity, Bundle bundle);

    public abstract void getChannelParams();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract void openForum(Activity activity);

    public abstract boolean hasLogout();

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract void onCreate(Activity activity);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract boolean hasExitDialog();

    public abstract void showExitDialog(Activity activity);

    public abstract boolean hasSwitchAccount();

    public abstract void switchAccount(Activity activity);

    public abstract void applicationStart(Application application);

    public abstract void login(Activity activity, String s);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo);
}
