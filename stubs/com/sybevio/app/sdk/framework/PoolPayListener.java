// Stand-in for the PoolSDK host: the result of a payment.
package com.sybevio.app.sdk.framework;

public interface PoolPayListener {
    void onPaySuccess(String msg);

    void onPayFailed(String custom, String msg);
}
