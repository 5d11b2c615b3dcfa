// Stand-in for Alibaba Cloud push: registers this device under a device id kept on the device.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final String appKey;
    private String deviceId = "";
    private int smallIcon = -1;

    public CloudPushService(String appKey) {
        this.appKey = appKey;
    }

    public void register(Context context, CommonCallback callback) {
        if (appKey == null || appKey.isEmpty()) {
            callback.onFailed("NO_APP_KEY", "push is not initialized");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("cloud_push_standin", Context.MODE_PRIVATE);
        deviceId = sp.getString("deviceId", "");
        if (deviceId.isEmpty()) {
            // Here the id is a random UUID kept in preferences; the real service gets it from
            // Alibaba's push server.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", deviceId).apply();
        }
        callback.onSuccess("registered " + deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setNotificationSmallIcon(int iconId) {
        smallIcon = iconId;
    }
}
