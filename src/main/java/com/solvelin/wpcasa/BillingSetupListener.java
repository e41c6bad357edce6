/*
 * Handles the billing setup result for WpcasaActivity: a failed setup clears purchaseFlag and
 * calls updateAdVisibility(false). A successful setup, when billingHelper exists, sets
 * purchaseFlag and starts an inventory query whose result goes to the activity's billingListener.
 */
package com.solvelin.wpcasa;

import com.solvelin.billing.util.BillingResult;
import com.solvelin.billing.util.SetupFinishedListener;

class BillingSetupListener implements SetupFinishedListener {
    final WpcasaActivity activity;

    BillingSetupListener(WpcasaActivity a) {
        this.activity = a;
    }

    @Override
    public void onBillingSetup(BillingResult result) {
        if (!result.isSuccess()) {
            this.activity.purchaseFlag = false;
            this.activity.updateAdVisibility(false);
        } else if (this.activity.billingHelper != null) {
            this.activity.purchaseFlag = true;
            this.activity.billingHelper.queryInventory(this.activity.billingListener);
        }
    }
}
