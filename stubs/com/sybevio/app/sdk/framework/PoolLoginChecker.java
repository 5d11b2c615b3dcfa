// Stand-in for the PoolSDK host: its login check. The host's server is not rebuilt; the check
// passes a login that carries an open id and a token of JWT form (three dot-separated parts).
package com.sybevio.app.sdk.framework;

import android.text.TextUtils;

public class PoolLoginChecker {
    private final PoolLoginInfo info;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo info, PoolLoginListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void startCheck() {
        if (TextUtils.isEmpty(info.getOpenId()) || info.getToken() == null || info.getToken().split("\\.").length != 3) {
            listener.onLoginFailed("invalid login: openId " + info.getOpenId());
        } else {
            listener.onLoginSuccess(info);
        }
    }
}
