// Stand-in for Play Billing, which needs the Play Store's billing service. The store's catalogue
// is the data file play_catalogue.json in the app's assets. It answers unpaid: a purchase flow
// ends as cancelled and nothing is owned, unless a test's own call, markPaid, pays the next flow
// of a product. A paid purchase is owned until it is consumed. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Set<String> paid = new HashSet<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;

    /**
     * Calls here work at once with no startConnection; a real client answers SERVICE_DISCONNECTED
     * until it is connected.
     */
    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A test's own call: the next purchase flow of this product is paid. */
    public static void markPaid(String sku) {
        paid.add(sku);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; the real library's build() throws IllegalArgumentException
         * unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener, unlike the real build(), which throws
         * IllegalArgumentException then.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private List<SkuDetails> catalogue(String type, List<String> skus) throws Exception {
        List<SkuDetails> found = new ArrayList<>();
        try (InputStream in = context.getAssets().open("play_catalogue.json")) {
            JSONArray products = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.optString("type").equals(type) && skus.contains(product.optString("productId"))) {
                    found.add(new SkuDetails(product.toString()));
                }
            }
        }
        return found;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        main.post(() -> {
            try {
                l.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), catalogue(params.type, params.skus));
            } catch (Exception e) {
                l.onSkuDetailsResponse(result(BillingResponseCode.ERROR, e.toString()), null);
            }
        });
    }

    /**
     * No purchase screen is shown on the activity, unlike the real flow; ownership is checked at
     * once and the outcome posted.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        for (Purchase purchase : owned) {
            if (purchase.getSkus().contains(sku)) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED, sku + " is owned");
            }
        }
        main.post(() -> {
            if (!paid.remove(sku)) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "unpaid"), null);
                return;
            }
            try {
                JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                        .put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("type", params.skuDetails.getType());
                Purchase purchase = new Purchase(json.toString(), "");
                owned.add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            } catch (JSONException e) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR, e.toString()), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        main.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            for (Purchase purchase : owned) {
                if (skuType.equals(purchase.type())) purchases.add(purchase);
            }
            l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        main.post(() -> {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(purchase);
                    l.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
                    return;
                }
            }
            l.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken);
        });
    }
}
