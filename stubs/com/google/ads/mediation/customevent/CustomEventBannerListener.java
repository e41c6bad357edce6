// Stand-in for the legacy AdMob mediation SDK (CustomEventBannerListener), written for this project from its callers; shows placeholders.
package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Events a banner custom event reports back to the mediation layer.
 */
public interface CustomEventBannerListener {

	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onClick();

	void onPresentScreen();

	void onDismissScreen();

	void onLeaveApplication();
}
