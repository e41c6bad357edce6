// Stand-in for the in-app billing library (com.solvelin.billing.util), written for this project from its callers; answers unpaid.
package com.solvelin.billing.util;

public interface PurchaseResultListener {
	void onPurchaseFinished(BillingResult result, PurchaseInfo purchase);
}
