/*
 * Wraps a billing library SkuDetails and gives a product's id and its price in several forms.
 * toString turns these values into a JSON summary.
 */
package com.pn.sdk.billing;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息
 */
public class ProductDetails {
    private final SkuDetails skuDetails;

    public ProductDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /**
     * Package-private, so only code in this package can reach the raw SkuDetails.
     */
    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getProductId() {
        return skuDetails.getSku();
    }

    /**
     * @return 价格数值, 如0.99
     */
    public float getPrice() {
        // Micros are millionths of the currency unit, so 990000 / 1000000f gives 0.99.
        return skuDetails.getPriceAmountMicros() / 1000000f;
    }

    public long getPriceAmountMicros() {
        return skuDetails.getPriceAmountMicros();
    }

    public String getPriceCurrencyCode() {
        return skuDetails.getPriceCurrencyCode();
    }

    /**
     * @return 带货币符号的价格, 如$0.99
     */
    public String getDisplayPrice() {
        return skuDetails.getPrice();
    }

    @Override
    public String toString() {
        try {
            // The float is passed through its decimal string so that 0.99f becomes the double
            // 0.99. Plain widening would give 0.9900000095367432.
            return new JSONObject().put("productId", getProductId()).put("price", Double.parseDouble(String.valueOf(getPrice())))
                    .put("displayPrice", getDisplayPrice()).put("priceAmountMicros", getPriceAmountMicros())
                    .put("priceCurrencyCode", getPriceCurrencyCode()).toString();
        } catch (JSONException e) {
            // If building the JSON fails, the product id is used as the text.
            return getProductId();
        }
    }
}
