// AppsFlyer's optional licence-verification type, absent on the desktop JVM; its init needs it.
package com.appsflyer.lvl;

public class AppsFlyerLVL {
    public interface resultListener {
    }
}
