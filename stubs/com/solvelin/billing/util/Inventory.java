// Stand-in for the in-app billing library (com.solvelin.billing.util), written for this project from its callers; answers unpaid.
package com.solvelin.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {

	private final Map<String, PurchaseInfo> purchases = new HashMap<String, PurchaseInfo>();

	void addPurchase(PurchaseInfo purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/** Null when the SKU is not owned. */
	public PurchaseInfo getPurchase(String sku) {
		return purchases.get(sku);
	}
}
