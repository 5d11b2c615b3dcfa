/*
 * Exercises purchases against the billing library and the SDK server: product queries, failed,
 * paid and pending payments, and subscription lookups. Products are made payable with
 * BillingClient.markPaid, and server.refuse controls whether the purchase check succeeds. The pay
 * helper starts a payment and returns its AlraLorPaymentNotification broadcast, whose
 * transactionid is empty on failure.
 */
package com.pn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bytedance.applog.AppLog;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.billing.ProductDetails;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentTest extends SdkTest {
    private Intent pay(String productId) throws Exception {
        broadcasts.clear();
        AlraLor.payWithProductID(game, productId, "s1", "nonce-1", null);
        // An order id is held in BillingManager.mPurchasingOrderId while a payment is in flight
        // and reset to the empty string once the result is broadcast.
        assertTrue(!BillingManager.mPurchasingOrderId.isEmpty());
        idleUntil(() -> lastBroadcast("AlraLorPaymentNotification") != null);
        assertEquals("", BillingManager.mPurchasingOrderId);
        return lastBroadcast("AlraLorPaymentNotification");
    }

    @Test
    public void knownProductsAreQueried() throws Exception {
        List<ProductDetails> found = new ArrayList<>();
        // "no.such" is not a known product and is left out, so the callback's list holds two
        // entries in request order.
        AlraLor.queryWithProducts(game, Arrays.asList("coin.small", "vip.monthly", "no.such"), found::addAll);
        idleUntil(() -> found.size() == 2);
        assertEquals("coin.small", found.get(0).getProductId());
        assertEquals(0.99f, found.get(0).getPrice(), 0.001);
        assertEquals("$0.99", found.get(0).getDisplayPrice());
        assertEquals("vip.monthly", found.get(1).getProductId());
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        Intent result = pay("coin.small");
        assertEquals("coin.small", result.getStringExtra("productid"));
        assertEquals("", result.getStringExtra("transactionid"));
    }

    @Test
    public void paidPurchaseIsCheckedConsumedAndReported() throws Exception {
        PnApplication.configJSONObject.put("toutiao_appid", "tt1").put("channel", "google");
        signInAsGuest();
        BillingClient.markPaid("coin.large");
        Intent result = pay("coin.large");
        assertEquals("nonce-1", result.getStringExtra("nonce"));
        assertTrue(result.getStringExtra("transactionid").startsWith("GPA."));
        // The first server request is the sign-in; the second is the purchase check, whose order
        // id is returned to the game.
        assertEquals(server.received.get(1).getJSONObject("body").getString("orderid"), result.getStringExtra("orderid"));
        assertTrue(AppLog.records.contains("purchase coin.large 4"));
        // consumed: it can be bought again
        BillingClient.markPaid("coin.large");
        assertTrue(!pay("coin.large").getStringExtra("transactionid").isEmpty());
    }

    @Test
    public void pendingPurchaseIsAnnouncedAndFinishedByPayingAgain() throws Exception {
        BillingClient.markPaid("coin.small");
        server.refuse = true;
        // The product is paid but the refused check leaves it unfinished, so the result has no
        // transaction id.
        assertEquals("", pay("coin.small").getStringExtra("transactionid"));

        // Asking for pending transactions announces the unfinished coin.small purchase with an
        // AlraLorRequestPaymentNotification.
        AlraLor.queryPendingTransaction(game);
        idleUntil(() -> lastBroadcast("AlraLorRequestPaymentNotification") != null);
        assertEquals("coin.small", lastBroadcast("AlraLorRequestPaymentNotification").getStringExtra("productid"));

        server.refuse = false;
        // Paying again once the server accepts finishes that purchase.
        assertTrue(!pay("coin.small").getStringExtra("transactionid").isEmpty());
    }

    @Test
    public void subscriptionsAnswerWhatIsOwned() throws Exception {
        BillingClient.markPaid("vip.monthly");
        assertTrue(!pay("vip.monthly").getStringExtra("transactionid").isEmpty());
        List<Purchase> owned = new ArrayList<>();
        AlraLor.querySubscriptions(game, owned::addAll);
        idleUntil(() -> owned.size() == 1);
        // Array slots let the lambdas store results; the slot for vip.yearly, which was never
        // bought, stays null.
        Purchase[] one = new Purchase[2];
        AlraLor.querySubscription(game, "vip.monthly", purchase -> one[0] = purchase);
        AlraLor.querySubscription(game, "vip.yearly", purchase -> one[1] = purchase);
        idleUntil(() -> one[0] != null);
        assertEquals("vip.monthly", one[0].getSkus().get(0));
        assertNull(one[1]);
    }
}
