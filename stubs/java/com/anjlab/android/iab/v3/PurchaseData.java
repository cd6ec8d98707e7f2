// Plain stand-in for the anjlab in-app billing library's PurchaseData: the order id and
// purchase token of one completed purchase, which the app sends to its backend.
package com.anjlab.android.iab.v3;

public class PurchaseData {

    public final String orderId;
    public final String purchaseToken;

    PurchaseData(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }
}
