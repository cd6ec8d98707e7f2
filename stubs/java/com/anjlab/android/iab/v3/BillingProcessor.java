// Plain stand-in for the anjlab in-app billing library's BillingProcessor (Google Play
// billing). There is no store here and it answers UNPAID: it owns no purchase, every
// product the app asks about has a stand-in listing (subscriptions SGD 2.98, one-time
// products SGD 1.98) so the pop-ups can show a price, and subscribe/purchase start no flow
// and complete nothing. onBillingInitialized comes on the main thread after initialize().
// The only way to own something is a test's own call to completePurchase(...), which
// records the purchase and reports it to onProductPurchased as a store would after a
// finished purchase flow. last() gives a test the processor an activity created.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final String CURRENCY = "SGD";
    private static final Double SUBSCRIPTION_PRICE = 2.98;
    private static final Double PURCHASE_PRICE = 1.98;

    private static volatile BillingProcessor lastCreated;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TransactionDetails> owned = new HashMap<String, TransactionDetails>();
    private IBillingHandler handler;
    private volatile boolean initialized;

    /**
     * The context and license key are ignored, while the library uses the key to check purchase
     * signatures.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        lastCreated = this;
    }

    // For tests: the most recently created processor (e.g. the one an activity made).
    public static BillingProcessor last() {
        return lastCreated;
    }

    public void initialize() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IBillingHandler h = handler;
                initialized = true;
                if (h != null) {
                    h.onBillingInitialized();
                }
            }
        });
    }

    // Ready once initialize() has reported onBillingInitialized.
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * This is always true and loads nothing; the library fetches owned purchases from the store
     * and can return false.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public synchronized TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return owned.get(productId);
    }

    public List<SkuDetails> getSubscriptionListingDetails(List<String> productIds) {
        List<SkuDetails> list = new ArrayList<SkuDetails>();
        for (String productId : productIds) {
            list.add(new SkuDetails(productId, CURRENCY, SUBSCRIPTION_PRICE));
        }
        return list;
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return new SkuDetails(productId, CURRENCY, PURCHASE_PRICE);
    }

    // No store to open: no purchase flow starts and nothing is bought.
    public boolean subscribe(Activity activity, String productId) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        return false;
    }

    public synchronized boolean consumePurchase(String productId) {
        return owned.remove(productId) != null;
    }

    // No purchase flow is ever started, so no activity result is ours.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        handler = null;
    }

    // For tests only: completes a purchase of productId as the store would at the end of a
    // purchase flow; it is recorded as owned and onProductPurchased is called on the main
    // thread (directly when called from it, else posted).
    public void completePurchase(final String productId, String orderId, String purchaseToken) {
        final IBillingHandler h = handler;
        if (h == null) {
            throw new IllegalStateException("BillingProcessor was released");
        }
        final TransactionDetails details =
                new TransactionDetails(new PurchaseInfo(new PurchaseData(orderId, purchaseToken)));
        synchronized (this) {
            owned.put(productId, details);
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                h.onProductPurchased(productId, details);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            mainHandler.post(report);
        }
    }
}
