// Stand-in for the PoolSDK host: the game hears a logout.
package com.sybevio.app.sdk.framework;

public interface PoolLogoutListener {
    void onLogoutSuccess();
}
