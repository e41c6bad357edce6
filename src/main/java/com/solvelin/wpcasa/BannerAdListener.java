/*
 * Forwards banner ad events to the bannerListener held by a CustomAd, mapping each ad callback to
 * its counterpart and passing the CustomAd's adView along once an ad has loaded.
 */
package com.solvelin.wpcasa;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {

	final CustomAd customAd;

	BannerAdListener(CustomAd customAd) {
		this.customAd = customAd;
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		customAd.bannerListener.onDismissScreen();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		customAd.bannerListener.onFailedToReceiveAd();
	}
	
	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		customAd.bannerListener.onLeaveApplication();
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		customAd.bannerListener.onReceivedAd(customAd.adView);
	}

	@Override
	public void onAdOpened() {
		// An opened ad is reported twice, first as a click and then as a presented screen, in that
		// order.
		super.onAdOpened();
		customAd.bannerListener.onClick();
		customAd.bannerListener.onPresentScreen();
	}
}
