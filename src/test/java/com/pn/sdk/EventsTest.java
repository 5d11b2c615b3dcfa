/*
 * Checks how the SDK hands start-up, sign-in, level, payment and custom events to the two
 * analytics libraries, whose calls are read back as strings from AppLog.records and TapDB.records.
 * Each test starts the SDK with startWithAppID after putting keys into the shared static
 * configuration. signInWithToutiao bundles that with a guest sign-in and then empties the record,
 * so assertions see only the event calls. The last test switches the message language and reads
 * the resulting toasts.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnMessage;
import com.tds.tapdb.sdk.TapDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class EventsTest extends SdkTest {
    @Test
    public void startWithAppIdSetsTheChannelAndTapDbOnlyWhenConfigured() throws Exception {
        AlraLor.startWithAppID(game, "1001", "key", "google", "en");
        assertEquals("google", PnConfigParameterUtil.getConfig("channel"));
        // No "tapdb" key is configured yet, so starting records nothing for TapDB; the second
        // start below, with the key and channel "huawei", records exactly one init line.
        assertTrue(TapDB.records.isEmpty());

        PnApplication.configJSONObject.put("tapdb", "tdb1");
        AlraLor.startWithAppID(game, "1001", "key", "huawei", "en");
        assertEquals(Collections.singletonList("init tdb1 huawei"), TapDB.records);
    }

    private void signInWithToutiao() throws Exception {
        PnApplication.configJSONObject.put("toutiao_appid", "tt1");
        AlraLor.startWithAppID(game, "1001", "key", "google", "en");
        signInAsGuest();
        // Cleared last so that init, register and user-id calls made while signing in don't appear
        // in the event assertions.
        AppLog.records.clear();
    }

    @Test
    public void plainEventIsForwardedOnce() throws Exception {
        signInWithToutiao();
        AlraLor.evtTrack(game, "tutorial_done");
        // The repeat is dropped: a plain event name reaches AppLog only once, so the record holds
        // a single line.
        AlraLor.evtTrack(game, "tutorial_done");
        assertEquals(Collections.singletonList("onEventV3 tutorial_done"), AppLog.records);
    }

    @Test
    public void dupEventIsForwardedEveryTime() throws Exception {
        signInWithToutiao();
        // With the "dup_" prefix the same name is forwarded on every call, giving two identical
        // lines.
        AlraLor.evtTrack(game, "dup_open_shop");
        AlraLor.evtTrack(game, "dup_open_shop");
        assertEquals(Collections.nCopies(2, "onEventV3 dup_open_shop"), AppLog.records);
    }

    @Test
    public void mappedEventGoesThroughItsMappedBranchOnly() throws Exception {
        signInWithToutiao();
        AlraLor.evtTrack(game, "stdlevel");
        assertEquals(Collections.singletonList("onEventV3 stdlevel"), AppLog.records);
    }

    @Test
    public void signInLevelAndPaymentReachTheConfiguredAnalytics() throws Exception {
        PnApplication.configJSONObject.put("tapdb", "tdb1").put("toutiao_appid", "tt1");
        AlraLor.startWithAppID(game, "1001", "key", "google", "en");
        AppLog.records.clear();
        signInAsGuest();
        String identifier = "guest:" + com.pn.sdk.utils.PnUtils.getGuid();
        assertTrue(TapDB.records.contains("setUser " + identifier));
        assertTrue(AppLog.records.contains("init tt1 google"));
        assertTrue(AppLog.records.contains("register guest"));
        assertTrue(AppLog.records.contains("setUserUniqueID " + identifier));

        DataHelper.setLevel(7);
        DataHelper.trackAccount(game, "s2", 8);
        // The 4.99 price shows up as "purchase coin.large 4" below, so the amount reaches AppLog
        // as a whole number.
        DataHelper.paymentSuccess(game, "coin.large", 4.99f, "o1", "USD", "google");
        assertTrue(TapDB.records.containsAll(java.util.Arrays.asList("setLevel 7", "setServer s2", "setLevel 8")));
        assertTrue(AppLog.records.containsAll(java.util.Arrays.asList("level 7", "level 8", "purchase coin.large 4")));
    }

    @Test
    public void messagesUseTheLanguageSet() throws Exception {
        AlraLor.setLanguage("zh");
        PnMessage.showMessageTranslate("STOREVIEW_ALERT");
        // The toast is posted to the main looper, so the test idles until it is shown before
        // reading its text.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("感谢您的评分！", ShadowToast.getTextOfLatestToast());
        AlraLor.setLanguage("en");
        PnMessage.showMessageTranslate("STOREVIEW_ALERT");
        // Waiting for a count of two makes sure the latest toast is the one shown after switching
        // to "en".
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
    }
}
