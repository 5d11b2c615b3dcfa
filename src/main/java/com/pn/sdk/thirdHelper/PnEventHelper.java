/*
 * Singleton that answers whether an event name was already tracked. Names are kept in
 * SharedPreferences, so the answer survives restarts.
 */
package com.pn.sdk.thirdHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pn.sdk.application.PnApplication;

/**
 * 记录已上报的事件(重启后仍保留)，用于事件去重
 */
public class PnEventHelper {
    private static PnEventHelper instance;

    public static synchronized PnEventHelper getInstance() {
        if (instance == null) instance = new PnEventHelper();
        return instance;
    }

    /**
     * @return 该事件之前是否已上报; 第一次调用时记录它并返回false
     */
    public synchronized boolean trackedEvent(String evtName) {
        // Being synchronized makes check and write one step, so two concurrent calls for a new
        // name get only one false. apply updates the in-memory copy at once, so the next call
        // already reads true.
        SharedPreferences sp = PnApplication.mPnApplication.getSharedPreferences("alralor_events", Context.MODE_PRIVATE);
        if (sp.getBoolean(evtName, false)) return true;
        sp.edit().putBoolean(evtName, true).apply();
        return false;
    }
}
