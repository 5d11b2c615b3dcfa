package com.pn.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.pn.sdk.unity.UnityBridge;

import org.junit.Test;

/**
 * A Unity game's part, under Robolectric: SdkTest starts the app as Android does, the SDK server
 * stand-in and the launcher activity (Unity's current activity); each call goes through
 * UnityBridge, and the Unity stand-in prints every message that reaches the game ("Unity <- ...").
 * Run: mvn -q test -Dtest=UnityExample
 */
public class UnityExample extends SdkTest {
    @Test
    public void unityGame() throws Exception {
        step("startWithAppID", () -> UnityBridge.startWithAppID(
                "{\"appID\":\"1001\",\"appKey\":\"demo-key\",\"channel\":\"google\",\"langID\":\"en\"}"));
        step("signIn: the login page opens", () -> UnityBridge.signIn("{}"));
        step("the player chooses guest on the login page", () -> jsApi(startedPage().get()).guestLogin());
        step("evtTrack", () -> UnityBridge.evtTrack("{\"eventName\":\"stdlevel\"}"));
        step("queryWithProducts", () -> UnityBridge.queryWithProducts("{\"products\":[\"coin.small\",\"coin.large\",\"no.such\"]}"));
        step("payWithProductID (the store stand-in answers unpaid)",
                () -> UnityBridge.payWithProductID("{\"productID\":\"coin.small\",\"svrID\":\"s1\",\"nonce\":\"n-1\"}"));
        step("setNotification", () -> UnityBridge.setNotification(
                "{\"notificationID\":\"n1\",\"title\":\"Energy full\",\"body\":\"Come back\",\"date\":\"2030-01-01 10:00:00\"}"));
        System.out.println("alarms scheduled: " + shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        step("showAdWithExtra", () -> UnityBridge.showAdWithExtra("{}"));
        step("signOut", () -> UnityBridge.signOut("{}"));
    }
}
