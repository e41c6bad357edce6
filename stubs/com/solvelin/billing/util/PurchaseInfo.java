// Stand-in for the in-app billing library (com.solvelin.billing.util), written for this project from its callers; answers unpaid.
package com.solvelin.billing.util;

/**
 * One purchase of one SKU.
 */
public class PurchaseInfo {

	private final String sku;

	public PurchaseInfo(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
