// Stand-in for the Google Mobile Ads SDK (AdListener), written for this project from its callers; shows placeholders.
package com.google.android.gms.ads;

/**
 * Ad events. Every method does nothing unless overridden.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
