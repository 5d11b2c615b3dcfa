// Stand-in for ByteDance AppLog: sends nothing; records each call it is given, in order, so a
// test or example can see what the SDK reported.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> records = new ArrayList<>();
    private static ILogger logger;

    public static void record(String call) {
        records.add(call);
        if (logger != null) logger.log(call, null);
    }

    public static void init(Context context, InitConfig config) {
        logger = config.logger;
        record("init " + config.appId + " " + config.channel);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3 " + event);
    }
}
