/*
 * Static helpers for reading asset text and keeping a generated device id. They also read config
 * flags and the account's anti-addiction status from the stored JWT and preferences.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pn.sdk.application.PnApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class PnUtils {
    private static final String TAG = "AlraLor PnUtils";

    /**
     * 读取assets中的文本文件
     *
     * @return 文件内容，读取失败时为空字符串
     */
    public static String getAssetsJson(String fileName) {
        // try-with-resources closes the stream whether reading succeeds or fails.
        try (InputStream in = PnApplication.mPnApplication.getAssets().open(fileName)) {
            return readText(in);
        } catch (Exception e) {
            PnLog.e(TAG, "读取assets文件失败: " + fileName + " " + e);
            return "";
        }
    }

    /**
     * 读取流中的全部UTF-8文字
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // Decoding once at the end keeps a multi-byte UTF-8 character whole when it straddles two
        // 4096-byte reads.
        return out.toString("UTF-8");
    }

    /**
     * 获取设备ID(第一次生成后保存)，在后台线程回调
     */
    public static void initDeviceId(Context context, final IDeviceIdListener listener) {
        // The listener is called on this new thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onDeviceId(getGuid());
            }
        }).start();
    }

    /**
     * Synchronized so that concurrent first calls cannot each create and store a different UUID.
     * Later calls return the stored one.
     */
    public static synchronized String getGuid() {
        String guid = (String) PnSP.get("deviceId", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            PnSP.put("deviceId", guid);
        }
        return guid;
    }

    public static boolean isPrivateTrackLog() {
        String value = PnConfigParameterUtil.getConfig("private_track_log");
        // Accepts "1", or "true" in any case. A missing key gives "" and therefore false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * 当前账户的防沉迷状态, 没有登录时为空字符串; alive.html上报后以服务器返回的状态为准
     */
    public static String getAAStatus() {
        PnJwtUtil jwt = PnJwtUtil.parseJwt();
        if (TextUtils.isEmpty(jwt.getUid())) return "";
        // Written by JsApi.alive and cleared on login. An empty value falls back to the JWT claim.
        String alive = (String) PnSP.get("aliveAAStatus", "");
        return TextUtils.isEmpty(alive) ? jwt.getAAStatus() : alive;
    }

    /**
     * 当前账户是否受防沉迷管控
     */
    public static boolean isAntiaddiction() {
        String status = getAAStatus();
        // For example, "" or "none" gives false, and "restricted" gives true.
        return !TextUtils.isEmpty(status) && !"none".equals(status);
    }
}
