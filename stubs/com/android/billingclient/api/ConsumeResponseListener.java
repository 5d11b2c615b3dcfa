// Stand-in for Play Billing: the end of a consume or an acknowledgement.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
