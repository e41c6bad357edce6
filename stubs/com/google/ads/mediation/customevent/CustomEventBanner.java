// Stand-in for the legacy AdMob mediation SDK (CustomEventBanner), written for this project from its callers; shows placeholders.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/**
 * A banner custom event: the mediation layer asks it for a banner and later destroys it.
 */
public interface CustomEventBanner {

	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest request, Object customEventExtra);

	void destroy();
}
