// Stand-in for the PoolSDK host: whether the channel reported its init.
package com.sybevio.app.sdk.framework;

public class PoolSdkHelper {
    public static boolean hasInit = false;
}
