// Stand-in for the in-app billing library (com.solvelin.billing.util), written for this project from its callers; answers unpaid.
package com.solvelin.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asynchronous billing: startSetup, then queryInventory and launchPurchaseFlow. Every result is
 * delivered on the main thread. There is no store behind it: setup succeeds, the inventory is empty
 * and a purchase flow ends without a purchase, unless a test has called setOwnedForTest.
 */
public class BillingHelper {

	private static String ownedSkuForTest;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public BillingHelper(Context context) {
	}

	/** Test hook only (the app never calls it): from now on the user owns sku; null owns nothing. */
	public static void setOwnedForTest(String sku) {
		ownedSkuForTest = sku;
	}

	public void startSetup(final SetupFinishedListener listener) {
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onBillingSetup(new BillingResult(true, "Setup successful."));
			}
		});
	}

	public void queryInventory(final BillingListener listener) {
		final Inventory inventory = new Inventory();
		if (ownedSkuForTest != null) {
			inventory.addPurchase(new PurchaseInfo(ownedSkuForTest));
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				listener.onInventoryLoaded(new BillingResult(true, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseResultListener listener) {
		final boolean owned = sku != null && sku.equals(ownedSkuForTest);
		deliver(new Runnable() {
			@Override
			public void run() {
				if (owned) {
					listener.onPurchaseFinished(new BillingResult(true, "Success"), new PurchaseInfo(sku));
				} else {
					listener.onPurchaseFinished(new BillingResult(true, "No purchase made"), null);
				}
			}
		});
	}

	/** Results still pending are dropped. */
	public void dispose() {
		disposed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void deliver(Runnable result) {
		if (!disposed) {
			handler.post(result);
		}
	}
}
