// Stand-in for the PoolSDK host: its order creation. The host's server is not rebuilt; an order
// is made for a signed-in user and a product, numbered from the user id.
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.text.TextUtils;

public class PoolPayCreateOrder {
    private static int orders = 0;
    private final PoolPayInfo payInfo;
    private final String sdkUserId;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String sdkUserId, String url) {
        this.payInfo = payInfo;
        this.sdkUserId = sdkUserId;
    }

    public void createOrder(Activity activity, PoolPayOrderListener listener) {
        if (TextUtils.isEmpty(sdkUserId) || TextUtils.isEmpty(payInfo.getProductID())) {
            listener.onCreateOrderFailed("no user or product for the order");
        } else {
            listener.onCreateOrderSuccess(new PoolPayOrderInfo(sdkUserId + "-" + (++orders), payInfo.getRoleID()));
        }
    }
}
