/*
 * Checks that the SDK has started before the test body runs: its config is loaded, PnSP holds the
 * main activity name and the push device id as "oneToken", and an AppsFlyer version appears; then
 * re-initialising AppsFlyer with an empty "appflyer" setting leaves that version empty.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.PnSP;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StartupTest {
    @Test
    public void providerStartsTheSdk() throws Exception {
        assertEquals("rewarded_demo", PnApplication.configJSONObject.getString("ad_unit_id"));
        assertEquals("com.unity3d.player.UnityPlayerActivity", PnSP.get("mainClassName", ""));
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, PnSP.get("oneToken", ""));
        // Polls up to 200 times, sleeping 10 ms and draining main-looper tasks each time, so
        // AppsFlyer setup posted to the main thread can finish.
        for (int i = 0; i < 200 && DataHelper.getAppsflyerVer().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(DataHelper.getAppsflyerVer().isEmpty());

        PnApplication.configJSONObject.put("appflyer", "");
        DataHelper.initAppFlyer();
        assertTrue(DataHelper.getAppsflyerVer().isEmpty());
    }
}
