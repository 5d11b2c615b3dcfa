// Stand-in for Alibaba Cloud push: init and the push service.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service = new CloudPushService("");

    public static void init(PushInitConfig config) {
        service = new CloudPushService(config.appSecret == null || config.appSecret.isEmpty() ? "" : config.appKey);
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
