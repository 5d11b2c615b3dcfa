/*
 * Callback that receives a list of billing library Purchase objects.
 */
package com.pn.sdk.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface IPurchaseResponseListener {
    void onPurchaseResponse(List<Purchase> list);
}
