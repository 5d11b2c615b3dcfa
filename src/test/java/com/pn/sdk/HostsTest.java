/*
 * Drives the SDK through its host-facing entry points: the Unity bridge, the PoolProxyChannel
 * adapter and the push-notice activity. In each case sign-in is completed by calling guestLogin on
 * the JsApi of the page activity the SDK started, and results are read from UnityPlayer.messages,
 * listener lists or the log. The pending-purchase test relies on the server refusing the first
 * payment check and accepting a later one, with the game activity cycled to trigger the retry.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alralor.demo.PopupPushActivity;
import com.android.billingclient.api.BillingClient;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.unity.UnityBridge;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HostsTest extends SdkTest {
    @Test
    public void unitySignInComesBackThroughUnitySendMessage() throws Exception {
        UnityPlayer.messages.clear();
        UnityBridge.setLanguage("{\"langID\":\"en\"}");
        UnityBridge.signIn("{}");
        // signIn starts the page activity asynchronously, so the test waits for the started intent
        // before building the page from it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        jsApi(startedPage().get()).guestLogin();
        idleUntil(() -> !UnityPlayer.messages.isEmpty());
        assertEquals(1, UnityPlayer.messages.size());
        String message = UnityPlayer.messages.get(0);
        assertTrue(message.startsWith("AlraLorNotification.AlraLorPassportNotification("));
        // The message has the form Name(payload); the JSON is taken from just after the first '('
        // up to, but not including, the final character.
        JSONObject userInfo = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1)).getJSONObject("userInfo");
        assertEquals(AlraLor.getAccountInfo().get("uid"), userInfo.getString("uid"));
        assertEquals(AlraLor.getAccountInfo().get("jwt"), userInfo.getString("jwt"));
        UnityPlayer.messages.clear();
        UnityBridge.deleteNotifications("{}");
        UnityBridge.queryWithProducts("{}");
        idleUntil(() -> !UnityPlayer.messages.isEmpty());
        // With no products asked for, the bridge answers with an empty "object" array.
        assertEquals("AlraLorNotification.AlraLorProductsNotification({\"object\":[]})", UnityPlayer.messages.get(0));
    }

    @Test
    public void poolSdkLoginPassesTheHostsLoginCheck() throws Exception {
        PoolSdkConfig.readConfig(app);
        PoolProxyChannel channel = PoolProxyChannel.getInstance();
        List<String> heard = new ArrayList<>();
        // The listeners are plain fields set directly, and must be in place before onCreate and
        // login fire their callbacks.
        channel.callBackListener = (code, msg) -> heard.add(code + " " + msg);
        channel.loginListener = new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo info) {
                heard.add("login " + info.getOpenId());
            }

            @Override
            public void onLoginFailed(String error) {
                heard.add("failed " + error);
            }
        };
        channel.onCreate(game);
        channel.login(game, "custom");
        jsApi(startedPage().get()).guestLogin();
        // Two entries are expected: the code-11 callback from onCreate, then the login success
        // carrying the uid the SDK now holds.
        idleUntil(() -> heard.size() == 2);
        assertEquals("11 初始化成功", heard.get(0));
        assertEquals("login " + AlraLor.getAccountInfo().get("uid"), heard.get(1));
    }

    @Test
    public void poolSdkReissuesAPendingPurchaseForTheRoleOnReturn() throws Exception {
        PoolProxyChannel channel = PoolProxyChannel.getInstance();
        List<String> heard = new ArrayList<>();
        channel.payListenter = new PoolPayListener() {
            @Override
            public void onPaySuccess(String msg) {
                heard.add("paid");
            }

            @Override
            public void onPayFailed(String custom, String msg) {
                heard.add("failed");
            }
        };
        channel.onCreate(game);
        channel.sdkUserId = "u1";
        PnApplication.configJSONObject.put("facebook_appid", "1234567890").put("facebook_client_token", "token");
        PoolRoleInfo role = new PoolRoleInfo("1", "p-s2", "p-r2", "Hero", "12");
        // Runs twice: first the role is submitted after the game comes back to the foreground,
        // then before it leaves, so both orders must reissue the purchase.
        for (boolean roleFirst : new boolean[]{false, true}) {
            heard.clear();
            BillingClient.markPaid("coin.small");
            // A paid product plus a refused server check leaves the purchase pending, and the pay
            // listener hears "failed".
            server.refuse = true;
            channel.pay(game, new PoolPayInfo("coin.small", "s1", "r1", "12", "c1"));
            idleUntil(() -> heard.contains("failed"));
            server.refuse = false;
            if (roleFirst) channel.submitRoleData(game, role);
            // Leaving and returning to the game activity is what makes the SDK retry the pending
            // purchase; idling three seconds lets that delayed work run.
            gameController.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (!roleFirst) channel.submitRoleData(game, role);
            idleUntil(() -> heard.contains("paid"));
            JSONObject check = server.received.get(server.received.size() - 1).getJSONObject("body");
            // The retried check carries the submitted role's server and player ids, not the "s1"
            // and "r1" given to the original pay call.
            assertEquals("p-s2", check.getString("svrid"));
            assertEquals("p-r2", new JSONObject(check.getString("nonce")).getString("player_id"));
        }
    }

    @Test
    public void openedPushNoticeIsLogged() {
        Intent notice = new Intent().putExtra("title", "Event").putExtra("content", "Starts now").putExtra("extras", "{\"id\":\"7\"}");
        Robolectric.buildActivity(PopupPushActivity.class, notice).setup();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AlraLor PopupPushActivity 2");
        // The "extras" JSON string is logged as a map, so {"id":"7"} appears as {id=7}.
        assertEquals("OnMiPushSysNoticeOpened, title: Event, content: Starts now, extMap: {id=7}", logs.get(0).msg);
    }
}
