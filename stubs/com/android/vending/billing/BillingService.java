/*
 * Stand-in for the store's in-app billing service, which can't run here: no purchase ever goes
 * through, so every request is answered as not paid.
 */
package com.android.vending.billing;

import android.app.Activity;

public class BillingService {
    public interface OnPurchaseFinishedListener {
        /**
         * purchaseTime is the store's time of the purchase in milliseconds, 0 when nothing was bought.
         */
        void onPurchaseFinished(boolean purchased, long purchaseTime);
    }

    public BillingService(Activity activity) {
    }

    public void launchPurchaseFlow(String sku, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(false, 0);
    }
}
