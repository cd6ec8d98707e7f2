// Plain stand-in for the anjlab in-app billing library's SkuDetails: the store listing of
// one product, as the app reads it (product id, currency, price). The prices are stand-in
// values set by BillingProcessor, not a real store's.
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public final String productId;
    public final String currency;
    public final Double priceValue;

    SkuDetails(String productId, String currency, Double priceValue) {
        this.productId = productId;
        this.currency = currency;
        this.priceValue = priceValue;
    }
}
