/*
 * Covers local notifications scheduled through AlarmManager, link sharing through the Facebook
 * dialog, image sharing to Instagram through a FileProvider URI, and rewarded-ad results. Each
 * test calls an AlraLor entry point, then reads what Robolectric's shadows captured: scheduled
 * alarms, posted notifications, started activities, or the SDK broadcasts gathered by SdkTest.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.pn.sdk.application.PnApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotifyShareAdTest extends SdkTest {
    @Test
    public void notificationFiresAtItsDateAndADeletedOneDoesNot() {
        Date date = new Date(System.currentTimeMillis() + 60000);
        AlraLor.setNotification("n1", date, "Energy full", "Come back", Collections.singletonMap("k", "v"));
        AlraLor.setNotification("n2", date, "Other", "Deleted", null);
        // Deleting "n2" by id cancels its alarm, so only "n1" remains scheduled, at the exact
        // millisecond of the date given.
        AlraLor.deleteNotifications(Collections.singletonList("n2"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(date.getTime(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // Firing the alarm only queues its delivery; idling the main looper lets the receiver post
        // the notification.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Energy full", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void facebookLinkShareResultReachesTheListener() throws Exception {
        PnApplication.configJSONObject.put("facebook_appid", "1234567890").put("facebook_client_token", "token");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        List<String> results = new ArrayList<>();
        AlraLor.facebookFeedWithMessage(game, "Join me", "https://example.com/game", null, results::add);
        Intent dialog = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        // A protocol result built from a cancel exception, returned with RESULT_CANCELED, is what
        // the SDK's callback turns into the listener result "cancel".
        Intent cancelled = NativeProtocol.createProtocolResultIntent(dialog, null, new FacebookOperationCanceledException());
        shadowOf(game).receiveResult(dialog, Activity.RESULT_CANCELED, cancelled);
        assertEquals(Collections.singletonList("cancel"), results);
    }

    @Test
    public void instagramGetsTheImage() throws Exception {
        // FileProvider keeps its roots per authority for the process; each test has new folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AlraLor.instagramFeedWithImage(game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("en.haoplay.game.and.iris.pnfileprovider", image.getAuthority());
        assertEquals("/share/instagram.png", image.getPath());
        // The shared bitmap is written under the cache directory's share folder, which the
        // provider exposes as path /share/instagram.png.
        assertNotNull(BitmapFactory.decodeFile(new File(game.getCacheDir(), "share/instagram.png").getPath()));
    }

    /**
     * Turns each gathered broadcast into one line: its status, followed by label and amount when a
     * label is present; a reward of 50 coins reads "reward coins 50", and a missing amount would
     * show -1.
     */
    private List<String> adStatuses() {
        List<String> statuses = new ArrayList<>();
        for (Intent intent : broadcasts) {
            statuses.add(intent.getStringExtra("status") + (intent.hasExtra("label") ? " " + intent.getStringExtra("label") + " " + intent.getIntExtra("amount", -1) : ""));
        }
        return statuses;
    }

    @Test
    public void adWithAUnitRewardsAndWithoutOneCancels() throws Exception {
        AlraLor.showAdWithExtra(game, null);
        // With the configured ad unit the SDK broadcasts three statuses in order: start, reward
        // and complete.
        idleUntil(() -> broadcasts.size() == 3);
        assertEquals(Arrays.asList("start", "reward coins 50", "complete"), adStatuses());
        broadcasts.clear();
        // An empty ad unit id makes the same call end with a single "cancel" broadcast and no
        // reward.
        PnApplication.configJSONObject.put("ad_unit_id", "");
        AlraLor.showAdWithExtra(game, null);
        idleUntil(() -> broadcasts.size() == 1);
        assertEquals(Collections.singletonList("cancel"), adStatuses());
    }
}
