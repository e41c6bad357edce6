// Stand-in for the in-app billing library (com.solvelin.billing.util), written for this project from its callers; answers unpaid.
package com.solvelin.billing.util;

/**
 * The outcome of a billing operation.
 */
public class BillingResult {

	private final boolean success;
	private final String message;

	public BillingResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return message;
	}
}
