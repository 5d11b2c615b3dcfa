// Stand-in for the PoolSDK host: the channel's settings, read by the host from the settings file
// poolsdk.properties in the app's assets.
package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PoolSdkConfig {
    private static final Properties config = new Properties();

    public static void readConfig(Context context) throws IOException {
        try (InputStream in = context.getAssets().open("poolsdk.properties")) {
            config.load(in);
        }
    }

    public static String getConfigByKey(String key) {
        return config.getProperty(key, "");
    }
}
