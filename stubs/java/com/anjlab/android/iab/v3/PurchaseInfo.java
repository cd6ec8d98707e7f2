// Plain stand-in for the anjlab in-app billing library's PurchaseInfo: wraps the
// PurchaseData of one completed purchase inside TransactionDetails.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

    public final PurchaseData purchaseData;

    PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
