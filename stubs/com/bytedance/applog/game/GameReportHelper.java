// Stand-in for ByteDance AppLog's game events: recorded through AppLog.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register " + method);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("login " + method);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("level " + level);
    }

    /**
     * Records only id and amount; the real call reports all arguments.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.record("purchase " + id + " " + amount);
    }
}
