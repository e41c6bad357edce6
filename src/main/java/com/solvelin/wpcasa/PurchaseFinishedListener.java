/*
 * Reacts to the end of a purchase flow. It toasts success or failure, updates ad visibility, and
 * stores any returned purchase as pendingPurchase, sending it unless send_purchase_data is already
 * set.
 */
package com.solvelin.wpcasa;

import android.preference.PreferenceManager;

import com.solvelin.billing.util.BillingResult;
import com.solvelin.billing.util.PurchaseInfo;
import com.solvelin.billing.util.PurchaseResultListener;

class PurchaseFinishedListener implements PurchaseResultListener {
    final WpcasaActivity activity;

    PurchaseFinishedListener(WpcasaActivity a) {
        this.activity = a;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, PurchaseInfo purchase) {
        // Reset first so the failure return hands false to updateAdVisibility.
        this.activity.adShownOnExit = false;
        if (this.activity.billingHelper != null) {
            if (result.isFailure()) {
                this.activity.updateAdVisibility(this.activity.adShownOnExit);
                return;
            }
            // True only when a purchase came back and its SKU equals appConfig.premiumSku; a
            // different SKU counts as failure.
            if (!(purchase == null || !purchase.getSku().equals(this.activity.appConfig.premiumSku))) {
                this.activity.adShownOnExit = true;
            }
            if (this.activity.adShownOnExit) {
                this.activity.showToast(this.activity.getResources().getString(StringResources.toast_purchase_succeed));
            } else {
                this.activity.showToast(this.activity.getResources().getString(StringResources.toast_purchase_failed));
            }
            this.activity.updateAdVisibility(this.activity.adShownOnExit);
            // Any non-null purchase is stored, even one with another SKU; unlike the inventory
            // path, nothing calls checkPurchase here.
            if (purchase != null) {
                this.activity.pendingPurchase = purchase;
                if (!PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).getBoolean("send_purchase_data", false)) {
                    this.activity.sendPurchaseData(purchase);
                }
            }
        }
    }
}
