/*
 * Keeps SDK values as strings in the alralor_sdk preferences file.
 */
package com.pn.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pn.sdk.application.PnApplication;

/**
 * SDK的SharedPreferences存储(文字值)
 */
public class PnSP {
    private static SharedPreferences sp() {
        return PnApplication.mPnApplication.getSharedPreferences("alralor_sdk", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        // put("x", 5) stores "5", and a null value is stored as "null".
        sp().edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(String key, Object defaultValue) {
        // Always returns a String typed as Object, so callers cast it. A null default comes back
        // as "null".
        return sp().getString(key, String.valueOf(defaultValue));
    }
}
