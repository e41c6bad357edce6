/*
 * Applies the billing inventory to WpcasaActivity. adShownOnExit ends true only when the inventory
 * holds a purchase for appConfig.premiumSku, and updateAdVisibility receives that flag. A found
 * purchase is stored as pendingPurchase and then either sent or checked.
 */
package com.solvelin.wpcasa;

import android.preference.PreferenceManager;

import com.solvelin.billing.util.BillingListener;
import com.solvelin.billing.util.BillingResult;
import com.solvelin.billing.util.Inventory;
import com.solvelin.billing.util.PurchaseInfo;

class InventoryListener implements BillingListener {
    final WpcasaActivity activity;

    InventoryListener(WpcasaActivity a) {
        this.activity = a;
    }

    @Override
    public void onInventoryLoaded(BillingResult result, Inventory inventory) {
        // Reset first, so a failed query leaves it false; with no billingHelper it stays false and
        // updateAdVisibility is not called.
        this.activity.adShownOnExit = false;
        if (this.activity.billingHelper != null) {
            if (result.isFailure()) {
                this.activity.updateAdVisibility(this.activity.adShownOnExit);
                return;
            }
            PurchaseInfo purchase = inventory.getPurchase(this.activity.appConfig.premiumSku);
            this.activity.adShownOnExit = purchase != null;
            this.activity.updateAdVisibility(this.activity.adShownOnExit);
            if (purchase != null) {
                this.activity.pendingPurchase = purchase;
                // An absent or false send_purchase_data routes to sendPurchaseData; true routes to
                // checkPurchase.
                if (!PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).getBoolean("send_purchase_data", false)) {
                    this.activity.sendPurchaseData(purchase);
                } else {
                    this.activity.checkPurchase(purchase);
                }
            }
        }
    }
}
