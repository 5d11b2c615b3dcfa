/*
 * Tests sign-in through the SDK's login page: the game calls signIn or userCenter, the test builds
 * the started page and calls its JsApi methods as the page's script would, then checks the
 * server's recorded requests, the stored account info and the AlraLorPassportNotification
 * broadcast. Refused and unreachable servers must leave no account; signing out, directly or from
 * the user center, clears it.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SignInTest extends SdkTest {
    @Test
    public void guestSignInStoresTheServersAccountAndBroadcastsIt() throws Exception {
        AlraLor.signIn(game);
        PnMainActivity page = startedPage().get();
        assertTrue(shadowOf(pageView(page)).getLastLoadedUrl().endsWith("/pages/login.html"));
        // The page data's "tap" flag is false here because no "tap_clientid" is configured; the
        // next test sets it and gets true.
        assertEquals(false, new JSONObject(jsApi(page).getPageData()).getBoolean("tap"));
        jsApi(page).guestLogin();
        idleUntil(() -> lastBroadcast("AlraLorPassportNotification") != null);

        Map<String, Object> account = AlraLor.getAccountInfo();
        JSONObject login = server.received.get(0);
        assertEquals("/login", login.getString("path"));
        assertEquals("guest", login.getJSONObject("body").getString("provider"));
        // The account fields come from the server's answer: age 18, guest 1, a JWT with three
        // dot-separated parts, and a 32-character idmd5, the length of a hex MD5.
        assertEquals(18, account.get("age"));
        assertEquals(1, account.get("guest"));
        assertEquals(3, ((String) account.get("jwt")).split("\\.").length);
        assertEquals(32, ((String) account.get("idmd5")).length());
        // A successful sign-in closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void tapSignInWhenConfigured() throws Exception {
        PnApplication.configJSONObject.put("tap_clientid", "tap-client");
        AlraLor.signIn(game);
        PnMainActivity page = startedPage().get();
        assertEquals(true, new JSONObject(jsApi(page).getPageData()).getBoolean("tap"));
        jsApi(page).tapLogin();
        idleUntil(() -> AlraLor.getAccountInfo() != null);
        assertEquals("tap", server.received.get(0).getJSONObject("body").getString("provider"));
        assertEquals(0, AlraLor.getAccountInfo().get("guest"));
    }

    @Test
    public void refusedOrUnreachableLoginLeavesNobodySignedIn() throws Exception {
        server.refuse = true;
        AlraLor.signIn(game);
        PnMainActivity page = startedPage().get();
        jsApi(page).guestLogin();
        // The refused attempt is waited for by both the recorded request and the failure toast.
        idleUntil(() -> server.received.size() == 1 && ShadowToast.getLatestToast() != null);
        assertEquals("Sign-in failed, please try again.", ShadowToast.getTextOfLatestToast());
        // Stopping the server makes the second attempt unreachable rather than refused; it must
        // also end in a toast, giving two in total.
        server.stop();
        jsApi(page).guestLogin();
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertNull(AlraLor.getAccountInfo());
        assertNull(lastBroadcast("AlraLorPassportNotification"));
    }

    @Test
    public void signOutEndsTheAccountAndTellsTheGame() throws Exception {
        signInAsGuest();
        // Cleared so that the broadcast checked below is the one sent for signing out.
        broadcasts.clear();
        AlraLor.signOut(game);
        idleUntil(() -> lastBroadcast("AlraLorPassportNotification") != null);
        assertNull(AlraLor.getAccountInfo());
    }

    @Test
    public void userCenterShowsAccountAndRoleAndSignsOut() throws Exception {
        signInAsGuest();
        AlraLor.userCenter(game, "s1", "Hero", "1.1", null);
        PnMainActivity page = startedPage().get();
        JSONObject data = new JSONObject(jsApi(page).getPageData());
        assertEquals("Hero", data.getString("nickname"));
        assertEquals(AlraLor.getAccountInfo().get("uid"), data.getJSONObject("account").getString("uid"));
        jsApi(page).signOut();
        idleUntil(page::isFinishing);
        assertNull(AlraLor.getAccountInfo());
        assertNotNull(lastBroadcast("AlraLorPassportNotification"));
    }
}
