/*
 * Reads one string value from the loaded SDK config JSON.
 */
package com.pn.sdk.utils;

import com.pn.sdk.application.PnApplication;

/**
 * 读取assets/alralor/config.json中的配置
 */
public class PnConfigParameterUtil {
    /**
     * @return 配置的值，没有配置时为空字符串
     */
    public static String getConfig(String key) {
        if (PnApplication.configJSONObject == null) return "";
        // optString converts values that are not strings, so a number 123 comes back as "123".
        return PnApplication.configJSONObject.optString(key, "");
    }
}
