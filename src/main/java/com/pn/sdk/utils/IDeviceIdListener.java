/*
 * Callback that receives the device id string from PnUtils.initDeviceId.
 */
package com.pn.sdk.utils;

public interface IDeviceIdListener {
    void onDeviceId(String did);
}
