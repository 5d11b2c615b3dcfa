/*
 * Base class for the SDK tests: before each test it points the SDK at a freshly started local
 * server, resets static application state that would otherwise carry over between tests, records
 * every SDK broadcast and creates the game activity. Helpers pump the main looper while work
 * finishes on other threads, open the page activity the SDK asked to start, and reach the
 * JavaScript interface on its WebView. signInAsGuest combines them into a complete guest sign-in.
 */
package com.pn.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.pn.sdk.activitys.PnMainActivity;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.wrappWebview.JsApi;
import com.pn.standin.SdkServer;
import com.tds.tapdb.sdk.TapDB;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The app started by its provider, the SDK server stand-in, the game's activity and what the SDK broadcast. */
@RunWith(AppTestRunner.class)
public abstract class SdkTest {
    protected Application app;
    protected SdkServer server;
    protected ActivityController<UnityPlayerActivity> gameController;
    protected UnityPlayerActivity game;
    protected final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SdkServer.start(0);
        // Every SDK request goes to this test's server through the "sdk_server" config key.
        PnApplication.configJSONObject.put("sdk_server", server.url());
        // These private static counters keep their values across tests in the same sandbox, so
        // they are zeroed through reflection.
        for (String name : new String[]{"activityCount", "disableFcmDialogNum"}) {
            Field field = PnApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        PnApplication.isForground = false;
        AppLog.records.clear();
        TapDB.records.clear();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"AlraLorPassportNotification", "AlraLorPaymentNotification",
                "AlraLorRequestPaymentNotification", "AlraLorAdRewardsNotification"}) {
            filter.addAction(action);
        }
        // Registered before the game activity is built, so broadcasts sent during startup are
        // captured too.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        gameController = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = gameController.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP answers come from another thread). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    protected interface Action {
        void run() throws Exception;
    }

    /** Prints the step's name, runs it, and lets what it started finish (for the examples). */
    protected static void step(String name, Action action) throws Exception {
        System.out.println("== " + name);
        action.run();
        // Three rounds of a 100 ms sleep followed by idling give background replies time to post
        // their results back.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected Intent lastBroadcast(String action) {
        // Searches newest first and returns null when no broadcast with that action arrived.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (action.equals(broadcasts.get(i).getAction())) return broadcasts.get(i);
        }
        return null;
    }

    /** The PnMainActivity the SDK asked to start, created as Android would. */
    protected ActivityController<PnMainActivity> startedPage() {
        // Consumes the next started intent, so calling this again yields the activity started
        // after it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no page started", intent);
        return Robolectric.buildActivity(PnMainActivity.class, intent).setup();
    }

    protected static WebView pageView(PnMainActivity activity) {
        // The page's WebView is the root view of the fragment held in R.id.frameLayout.
        return (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
    }

    /** What the page's script calls as AlraLorNative. */
    protected static JsApi jsApi(PnMainActivity activity) {
        return (JsApi) shadowOf(pageView(activity)).getJavascriptInterface("AlraLorNative");
    }

    protected void signInAsGuest() throws Exception {
        AlraLor.signIn(game);
        jsApi(startedPage().get()).guestLogin();
        // The answer arrives on another thread, so the test waits until the SDK holds account
        // info.
        idleUntil(() -> AlraLor.getAccountInfo() != null);
    }
}
