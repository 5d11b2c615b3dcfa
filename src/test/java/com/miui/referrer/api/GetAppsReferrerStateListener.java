// AppsFlyer's optional referrer type, absent on the desktop JVM; its init needs it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
