/*
 * Schedules local notifications with AlarmManager and posts them when the alarm fires. schedule
 * packs the id, title, body and extras into an Intent for this receiver and sets an alarm. cancel
 * rebuilds a matching PendingIntent to remove that alarm. onReceive builds a notification whose
 * tap opens the app's launch activity with the same extras.
 */
package com.pn.sdk.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pn.sdk.utils.PnLog;

import java.util.Date;
import java.util.Map;

/**
 * 本地通知: 定时显示, 删除未显示的通知
 */
public class PnNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "AlraLor Notification";
    private static final String CHANNEL_ID = "ALRALOR_LOCAL";

    private static PendingIntent pendingIntent(Context context, String id, Intent intent) {
        if (intent == null) intent = new Intent(context, PnNotificationReceiver.class);
        // The id goes into the action, so each notification id gets its own PendingIntent. Intents
        // are matched by action and component, not by extras, so the bare Intent built for cancel
        // finds the scheduled one.
        intent.setAction("AlraLorLocalNotification:" + id);
        // FLAG_UPDATE_CURRENT makes a second schedule with the same id replace the extras of the
        // pending alarm.
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void schedule(Context context, String id, Date date, String title, String body, Map<String, String> extras) {
        Intent intent = new Intent(context, PnNotificationReceiver.class);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) intent.putExtra(extra.getKey(), extra.getValue());
        }
        // Written after the caller extras, so a caller extra named notificationID, title or body
        // is overwritten.
        intent.putExtra("notificationID", id);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Setting an alarm again
        // with an equal PendingIntent replaces the earlier alarm for this id.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent(context, id, intent));
        PnLog.d(TAG, "setNotification " + id + " at " + date);
    }

    public static void cancel(Context context, String id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, id, null));
        PnLog.d(TAG, "deleteNotification " + id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from API 26. Creating a channel that already exists keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Copies every extra of the alarm intent, caller extras included, onto the launch
            // intent so the app can read them when opened from the notification.
            launch.putExtras(intent);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("body"))
                .setAutoCancel(true);
        // The posted id is the hash of the notificationID extra, so a notification with the same
        // id replaces the one shown. String.valueOf turns a missing id into "null" instead of
        // throwing.
        manager.notify(String.valueOf(intent.getStringExtra("notificationID")).hashCode(), builder.build());
    }
}
