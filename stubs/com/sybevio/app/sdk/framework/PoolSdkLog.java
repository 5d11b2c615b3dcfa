// Stand-in for the PoolSDK host: its log, printed.
package com.sybevio.app.sdk.framework;

public class PoolSdkLog {
    public static void logError(String msg) {
        System.out.println("PoolSDK E " + msg);
    }

    public static void logInfo(String msg) {
        System.out.println("PoolSDK I " + msg);
    }
}
