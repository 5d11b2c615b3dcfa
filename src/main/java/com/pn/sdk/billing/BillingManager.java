/*
 * Wraps one BillingClient in a lazy singleton and reports each payment outcome as an
 * AlraLorPaymentNotification. pay records the current order: a fresh UUID in mPurchasingOrderId,
 * plus the activity, server, nonce and later the product details. It then looks up the product and
 * either finishes an owned in-app purchase of it or launches the store flow, whose result arrives
 * in onPurchasesUpdated and is matched against the recorded state. verify has the server check the
 * purchase, consumes in-app items and calls paid. Failure paths call payResult with an empty
 * transaction ID, and payResult always clears mPurchasingOrderId. Only one payment is tracked, so
 * a second pay overwrites the first.
 */
package com.pn.sdk.billing;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pn.sdk.AlraLor;
import com.pn.sdk.api.Api;
import com.pn.sdk.application.PnApplication;
import com.pn.sdk.thirdHelper.DataHelper;
import com.pn.sdk.utils.PnLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Google Play 商品查询、支付、补单
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "AlraLor BillingManager";
    /**
     * 正在支付的订单号, 没有支付时为空
     */
    public static String mPurchasingOrderId = "";
    private static BillingManager instance;
    private final BillingClient billingClient;

    // 正在支付的商品
    private Activity payActivity;
    /**
     * Set only after the product lookup in pay succeeds. While it is null, onPurchasesUpdated
     * treats any update as a failure.
     */
    private ProductDetails payDetails;
    private String paySvrId = "";
    private String payNonce = "";

    private BillingManager() {
        // The client is built on the application context with this object as its purchases
        // listener, so store flow results come back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(PnApplication.mPnApplication).setListener(this).enablePendingPurchases().build();
    }

    /**
     * synchronized so that concurrent first calls cannot create two clients.
     */
    public static synchronized BillingManager getInstance() {
        if (instance == null) instance = new BillingManager();
        return instance;
    }

    /**
     * 查询商品信息(内购和订阅), 不存在的商品不返回
     */
    public void queryProducts(final List<String> productIds, final IProductDetailsResponseListener listener) {
        // The two queries run one after the other and share found. The listener gets in-app
        // details first, then subscriptions, and is called once even if either query fails. For
        // example, coin.small, coin.large and no.such return details for the two known products
        // only.
        final List<ProductDetails> found = new ArrayList<>();
        querySkuDetails(BillingClient.SkuType.INAPP, productIds, found, new Runnable() {
            @Override
            public void run() {
                querySkuDetails(BillingClient.SkuType.SUBS, productIds, found, new Runnable() {
                    @Override
                    public void run() {
                        listener.onPnProductDetailsResponse(found);
                    }
                });
            }
        });
    }

    private void querySkuDetails(String type, List<String> productIds, final List<ProductDetails> found, final Runnable then) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(type).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A failed or null response adds nothing but still runs then, so the chain always
                // reaches the listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails skuDetails : list) found.add(new ProductDetails(skuDetails));
                } else {
                    PnLog.e(TAG, "查询商品失败: " + billingResult.getDebugMessage());
                }
                then.run();
            }
        });
    }

    /**
     * 支付; 已购买未完成的同一商品先完成它, 不再重新购买
     */
    public void pay(final Activity activity, final String productId, String svrId, String nonce) {
        // Each pay gets a new UUID as the SDK order ID. Storing it marks a payment as in progress
        // for Api.onRePurchasesDelayed.
        final String orderId = UUID.randomUUID().toString();
        mPurchasingOrderId = orderId;
        payActivity = activity;
        paySvrId = svrId;
        payNonce = nonce;
        // Cleared so that, until this lookup finishes, any purchase update is reported as a
        // failure and not checked against the previous product.
        payDetails = null;
        queryProducts(Collections.singletonList(productId), new IProductDetailsResponseListener() {
            @Override
            public void onPnProductDetailsResponse(List<ProductDetails> list) {
                // An unknown product gives a failure broadcast at once, with an empty orderid.
                if (list.isEmpty()) {
                    PnLog.e(TAG, "商品不存在: " + productId);
                    payResult(productId, payNonce, "");
                    return;
                }
                final ProductDetails details = list.get(0);
                payDetails = details;
                final String type = details.getSkuDetails().getType();
                billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        for (Purchase purchase : purchases) {
                            // Only in-app items are resumed. For a subscription type this never
                            // matches, so the store flow is launched even if one is owned.
                            if (BillingClient.SkuType.INAPP.equals(type) && purchase.getSkus().contains(productId)) {
                                PnLog.d(TAG, "完成未完成的订单: " + purchase.getOrderId());
                                verify(activity, purchase, details, orderId, paySvrId, payNonce);
                                return;
                            }
                        }
                        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details.getSkuDetails()).build();
                        // A non-OK launch fails at once. An OK launch only opens the flow, and its
                        // outcome arrives later in onPurchasesUpdated.
                        BillingResult result = billingClient.launchBillingFlow(activity, params);
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            PnLog.e(TAG, "支付失败: " + result.getDebugMessage());
                            payResult(productId, payNonce, "");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // All three conditions must hold. A user cancel, an error or an update with no recorded
        // product all end in the failure broadcast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && payDetails != null) {
            for (Purchase purchase : purchases) {
                // Each purchase in the update is checked with the one recorded SDK order ID, so a
                // batch of several gives several checks and broadcasts.
                verify(payActivity, purchase, payDetails, mPurchasingOrderId, paySvrId, payNonce);
            }
        } else {
            PnLog.e(TAG, "支付未完成: " + billingResult.getDebugMessage());
            payResult(payDetails == null ? "" : payDetails.getProductId(), payNonce, "");
        }
    }

    /**
     * 服务器校验支付, 成功后消耗(订阅不消耗)并上报
     */
    private void verify(final Activity activity, final Purchase purchase, final ProductDetails details,
                        final String orderId, String svrId, final String nonce) {
        Api.checkPurchase(purchase, orderId, svrId, nonce, new Api.Callback() {
            @Override
            public void onResult(final JSONObject answer) {
                // On a null answer the purchase is not consumed, so it stays owned and
                // queryPending will offer it again.
                if (answer == null) {
                    PnLog.e(TAG, "服务器校验失败, 订单保留待补单: " + purchase.getOrderId());
                    payResult(details.getProductId(), nonce, "");
                    return;
                }
                // Subscriptions are not consumed and count as paid as soon as the server accepts
                // them.
                if (BillingClient.SkuType.SUBS.equals(details.getSkuDetails().getType())) {
                    paid(activity, details, nonce, answer);
                    return;
                }
                // Consuming after the server accepts the purchase frees the item to be bought
                // again. If consuming fails, a failure is broadcast and the purchase stays owned.
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            paid(activity, details, nonce, answer);
                        } else {
                            PnLog.e(TAG, "消耗失败: " + billingResult.getDebugMessage());
                            payResult(details.getProductId(), nonce, "");
                        }
                    }
                });
            }
        });
    }

    private void paid(Activity activity, ProductDetails details, String nonce, JSONObject answer) {
        // optString gives empty strings for missing keys. An answer without transactionid
        // therefore reaches receivers as a failure.
        String orderId = answer.optString("orderid");
        DataHelper.paymentSuccess(activity, details.getProductId(), details.getPrice(), orderId, details.getPriceCurrencyCode(), "google");
        payResult(details.getProductId(), nonce, orderId, answer.optString("transactionid"));
    }

    private void payResult(String productId, String nonce, String orderId) {
        payResult(productId, nonce, orderId, "");
    }

    /**
     * 广播支付结果, transactionid为空表示失败
     */
    private void payResult(String productId, String nonce, String orderId, String transactionId) {
        // Cleared on every outcome, which ends the in-progress state that blocks
        // Api.onRePurchasesDelayed.
        mPurchasingOrderId = "";
        Bundle extras = new Bundle();
        extras.putString("productid", productId);
        extras.putString("nonce", nonce);
        extras.putString("orderid", orderId);
        extras.putString("transactionid", transactionId);
        AlraLor.sendNotification("AlraLorPaymentNotification", extras);
    }

    /**
     * 已购买未完成的订单, 逐个广播AlraLorRequestPaymentNotification
     */
    public void queryPending() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    // Only completed purchases are broadcast, and pending ones are skipped.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                    Bundle extras = new Bundle();
                    // Only the first SKU is sent. When the game pays for it again, pay finds the
                    // owned purchase and finishes it instead of buying anew.
                    extras.putString("productid", purchase.getSkus().get(0));
                    AlraLor.sendNotification("AlraLorRequestPaymentNotification", extras);
                }
            }
        });
    }

    /**
     * 拥有的订阅
     */
    public void querySubscriptions(PurchasesResponseListener listener) {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
    }
}
