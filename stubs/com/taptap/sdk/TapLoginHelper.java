// Stand-in for TapTap sign-in: a plain sign-in with no TapTap app. Each start signs the device
// in under an open id kept on the device, and answers through the registered callback.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TapLoginHelper {
    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static String clientId;
    private static TapLoginResultCallback callback;
    private static AccessToken current;

    public static void init(Context context, String clientId) {
        TapLoginHelper.clientId = clientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        TapLoginHelper.callback = callback;
    }

    public static void startTapLogin(Activity activity, String[] permissions) {
        if (callback == null) return;
        if (clientId == null || clientId.isEmpty()) {
            callback.onLoginError(new AccountGlobalError("TapLoginHelper is not initialized"));
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("taptap_standin", Context.MODE_PRIVATE);
        String openId = sp.getString("openid", "");
        if (openId.isEmpty()) {
            openId = UUID.randomUUID().toString();
            sp.edit().putString("openid", openId).apply();
        }
        // Each sign-in makes a new random kid but keeps the open id stored on the device, whereas
        // the real TapTap SDK gets both values from TapTap's servers.
        current = new AccessToken(UUID.randomUUID().toString(), openId);
        callback.onLoginSuccess(current);
    }

    public static void logout() {
        current = null;
    }
}
