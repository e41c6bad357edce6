// Stand-in for the in-app billing library (com.solvelin.billing.util), written for this project from its callers; answers unpaid.
package com.solvelin.billing.util;

/**
 * Receives the result of BillingHelper.queryInventory.
 */
public interface BillingListener {
	void onInventoryLoaded(BillingResult result, Inventory inventory);
}
