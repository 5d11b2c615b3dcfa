/*
 * Callback that receives the product details found by a billing query.
 */
package com.pn.sdk.billing;

import java.util.List;

public interface IProductDetailsResponseListener {
    void onPnProductDetailsResponse(List<ProductDetails> productDetailsList);
}
