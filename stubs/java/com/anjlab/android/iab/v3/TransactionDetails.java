// Plain stand-in for the anjlab in-app billing library's TransactionDetails: one completed
// purchase, read by the app as details.purchaseInfo.purchaseData.{orderId, purchaseToken}.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
