/*
 * Callback for a third-party login: a success flag, a token and three extra values.
 */
package com.pn.sdk.thirdHelper;

public interface ILoginListener {
    void onLoginResult(boolean success, String token, String extra1, String extra2, String extra3);
}
