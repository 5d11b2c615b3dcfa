// Stand-in for TapDB: sends nothing; records each call it is given, in order.
package com.tds.tapdb.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TapDB {
    public static final List<String> records = new ArrayList<>();
    private static String deviceId = "";

    public static void setHost(String host) {
        records.add("setHost " + host);
    }

    public static void init(Context context, String appId, String channel, String version) {
        records.add("init " + appId + " " + channel);
        if (deviceId.isEmpty()) deviceId = UUID.randomUUID().toString();
    }

    public static String getDeviceId(Context context) {
        return deviceId;
    }

    public static void setUser(String userId) {
        records.add("setUser " + userId);
    }

    public static void setName(String name) {
        records.add("setName " + name);
    }

    public static void setLevel(int level) {
        records.add("setLevel " + level);
    }

    public static void setServer(String server) {
        records.add("setServer " + server);
    }
}
