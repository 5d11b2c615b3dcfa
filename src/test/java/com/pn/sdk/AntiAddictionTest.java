/*
 * Robolectric tests that drive the SDK's anti-addiction check, the foreground watch over pending
 * purchases, bug reports and app review through a simulated game. Pages loaded without an activity
 * are caught by a WebView shadow that records each loaded view, so their AlraLorNative bridge can
 * be called directly. Private scheduling state of PnApplication is read by reflection. The server
 * stub, the game controller and the page helpers are inherited from SdkTest.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.bytedance.applog.AppLog;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wrappWebview.JsApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Installs the recording shadow for every WebView in these tests.
 */
@Config(shadows = AntiAddictionTest.RecordingWebView.class)
public class AntiAddictionTest extends SdkTest {
    /** Keeps every WebView that loads a page, so the headless pages' AlraLorNative can be called. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and shared across tests, so a test clears it before the loads it wants to
         * inspect.
         */
        static final List<RecordingWebView> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Added after the load, so getLastLoadedUrl already holds this url.
            loaded.add(this);
        }
    }

    /**
     * Returns the bridge of the first recorded view whose url ends with the page name, or null
     * when no such page was loaded.
     */
    private static JsApi headlessPage(String page) {
        for (RecordingWebView view : RecordingWebView.loaded) {
            if (view.getLastLoadedUrl().endsWith(page)) return (JsApi) view.getJavascriptInterface("AlraLorNative");
        }
        return null;
    }

    /**
     * True when PnApplication's handler still has its check runnable queued, which means the
     * anti-addiction check is scheduled.
     */
    private static boolean checkScheduled() throws Exception {
        Field handler = PnApplication.class.getDeclaredField("handler");
        Field runnable = PnApplication.class.getDeclaredField("runnable");
        handler.setAccessible(true);
        runnable.setAccessible(true);
        // hasCallbacks looks for the exact Runnable instance read from the static field.
        return ((Handler) handler.get(null)).hasCallbacks((Runnable) runnable.get(null));
    }

    @Test
    public void restrictedAccountGetsTheNoticeAndLeavingExits() throws Exception {
        // The stub server reports the restricted status, which reaches the account through the
        // login token.
        server.aaStatus = "restricted";
        signInAsGuest();
        assertTrue(PnUtils.isAntiaddiction());
        // Cleared so that only the pages loaded by the scheduled check are found below.
        RecordingWebView.loaded.clear();
        // Two minutes of main-looper time let the scheduled check load its headless alive and
        // antiaddiction pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        headlessPage("/alive.html").alive();
        headlessPage("/antiaddiction.html").antiAddictionCheck();
        // Waits for the earlier sign-in request and the alive report. The bridge calls only post
        // their work, so the looper has to run for it.
        idleUntil(() -> server.received.size() == 2);
        assertEquals("/alive", server.received.get(1).getString("path"));

        ActivityController<PnMainActivity> notice = startedPage();
        assertTrue(shadowOf(pageView(notice.get())).getLastLoadedUrl().endsWith("/aa_notice_disable_fcm_dialog.html"));
        RecordingWebView.loaded.clear();
        // Four more minutes pass while the notice is open. No new antiaddiction page may load,
        // because the notice paused the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull("the check ran again under the open notice", headlessPage("/antiaddiction.html"));
        jsApi(notice.get()).exitGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notice.get().isPrivateExitFlag());
        SecurityManager previous = System.getSecurityManager();
        // A SecurityManager that allows everything but exit turns the System.exit reached during
        // teardown into an exception that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            notice.pause().stop().destroy();
            fail("the game did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run with the original manager.
            System.setSecurityManager(previous);
        }
        // Leaving the game this way also leaves no signed-in account.
        assertNull(AlraLor.getAccountInfo());
    }

    @Test
    public void disableFcmDialogPagePausesTheCheckUntilItCloses() throws Exception {
        // The check starts out scheduled for the running game.
        assertTrue(checkScheduled());
        // The service name contains disable_fcm_dialog, so opening it unschedules the check.
        AlraLor.openService(game, "disable_fcm_dialog_notice", null);
        ActivityController<PnMainActivity> page = startedPage();
        assertFalse(checkScheduled());
        // Sending both the page and the game to the background and bringing them back must not
        // restart the check. Only destroying the page does.
        page.pause().stop();
        gameController.pause().stop();
        page.restart().resume();
        assertFalse("the return restarted the paused check", checkScheduled());
        gameController.restart().resume();
        page.pause().stop().destroy();
        assertTrue(checkScheduled());
    }

    @Test
    public void foregroundWatchAnnouncesPendingPurchasesAndReportsTheMainPage() throws Exception {
        PnApplication.configJSONObject.put("facebook_appid", "1234567890").put("facebook_client_token", "token")
                .put("toutiao_appid", "tt1");
        // markPaid makes the billing stub report coin.small as bought. Because the server refuses
        // it, the payment notification still arrives and the purchase stays pending for the watch
        // checked below.
        BillingClient.markPaid("coin.small");
        server.refuse = true;
        AlraLor.payWithProductID(game, "coin.small", "s1", "n1", null);
        idleUntil(() -> lastBroadcast("AlraLorPaymentNotification") != null);
        // Cleared so that only broadcasts from the lifecycle steps below are seen.
        broadcasts.clear();

        // Going to the background forgets a purchase in progress: stopping clears the order id.
        BillingManager.mPurchasingOrderId = "order-1";
        gameController.pause().stop();
        assertEquals("", BillingManager.mPurchasingOrderId);
        assertFalse(PnApplication.isForground);
        gameController.restart().resume();
        // The game activity's pause and resume are both recorded by the AppLog stub.
        assertTrue(AppLog.records.contains("onPause com.unity3d.player.UnityPlayerActivity"));
        assertTrue(AppLog.records.contains("onResume com.unity3d.player.UnityPlayerActivity"));
        // While a purchase is in progress, three seconds in the foreground must not announce the
        // pending purchase.
        BillingManager.mPurchasingOrderId = "order-2";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(broadcasts.isEmpty());

        BillingManager.mPurchasingOrderId = "";
        // With no purchase in progress, a background and foreground cycle leads to a
        // request-payment broadcast for the pending product. No payment broadcast is sent.
        gameController.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> lastBroadcast("AlraLorRequestPaymentNotification") != null);
        assertEquals("coin.small", lastBroadcast("AlraLorRequestPaymentNotification").getStringExtra("productid"));
        assertNull(lastBroadcast("AlraLorPaymentNotification"));
    }

    @Test
    public void bugReportReachesTheServerWithTheRoleData() throws Exception {
        // The role data passed here becomes the page data that sendBugReport sends.
        AlraLor.bugReport(game, "s1", "Hero", "1.1", Collections.singletonMap("roleid", "r9"));
        PnMainActivity page = startedPage().get();
        jsApi(page).sendBugReport("it crashed");
        // The page finishes only when the server answers successfully.
        idleUntil(page::isFinishing);
        // The bug report is the first request the server stub receives.
        JSONObject report = server.received.get(0).getJSONObject("body");
        assertEquals("it crashed", report.getString("text"));
        assertEquals("Hero", report.getJSONObject("role").getString("nickname"));
        assertEquals("r9", report.getJSONObject("role").getJSONObject("extra").getString("roleid"));
    }

    @Test
    public void appReviewStartsTheReviewRequest() throws Exception {
        AlraLor.appReview(game, "s1", "Hero", "1.1", null);
        shadowOf(Looper.getMainLooper()).idle();
        boolean requested = false;
        // The review request is detected through the review library's log lines under the PlayCore
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            requested |= item.msg.contains("requestInAppReview (en.haoplay.game.and.iris)");
        }
        assertTrue(requested);
    }
}
