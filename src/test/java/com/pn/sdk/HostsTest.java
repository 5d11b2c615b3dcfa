package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alralor.demo.PopupPushActivity;
import com.pn.sdk.unity.UnityBridge;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class HostsTest extends SdkTest {
    @Test
    public void unitySignInComesBackThroughUnitySendMessage() throws Exception {
        UnityPlayer.messages.clear();
        UnityBridge.setLanguage("{\"langID\":\"en\"}");
        UnityBridge.signIn("{}");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        jsApi(startedPage().get()).guestLogin();
        idleUntil(() -> !UnityPlayer.messages.isEmpty());
        assertEquals(1, UnityPlayer.messages.size());
        String message = UnityPlayer.messages.get(0);
        assertTrue(message.startsWith("AlraLorNotification.AlraLorPassportNotification("));
        JSONObject userInfo = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1)).getJSONObject("userInfo");
        assertEquals(AlraLor.getAccountInfo().get("uid"), userInfo.getString("uid"));
        assertEquals(AlraLor.getAccountInfo().get("jwt"), userInfo.getString("jwt"));
    }

    @Test
    public void poolSdkLoginPassesTheHostsLoginCheck() throws Exception {
        PoolSdkConfig.readConfig(app);
        PoolProxyChannel channel = PoolProxyChannel.getInstance();
        List<String> heard = new ArrayList<>();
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
        idleUntil(() -> heard.size() == 2);
        assertEquals("11 初始化成功", heard.get(0));
        assertEquals("login " + AlraLor.getAccountInfo().get("uid"), heard.get(1));
    }

    @Test
    public void openedPushNoticeIsLogged() {
        Intent notice = new Intent().putExtra("title", "Event").putExtra("content", "Starts now").putExtra("extras", "{\"id\":\"7\"}");
        Robolectric.buildActivity(PopupPushActivity.class, notice).setup();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AlraLor PopupPushActivity 2");
        assertEquals("OnMiPushSysNoticeOpened, title: Event, content: Starts now, extMap: {id=7}", logs.get(0).msg);
    }
}
