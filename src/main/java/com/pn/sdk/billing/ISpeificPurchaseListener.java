/*
 * Callback for a lookup that answers with at most one Purchase.
 */
package com.pn.sdk.billing;

import com.android.billingclient.api.Purchase;

public interface ISpeificPurchaseListener {
    /**
     * @param purchase 拥有的购买，没有时为null
     */
    void onPurchaseResponse(Purchase purchase);
}
