// Stand-in for the AppBrain SDK (AppBrain), written for this project from its callers; shows placeholders.
package com.appbrain;

import android.content.Context;
import android.widget.Toast;

/**
 * init(Context) initialises the SDK and getAds() returns its ad service (null before init), whose
 * interstitial here is a toast with the word "Ad".
 */
public final class AppBrain {

	private static AdService ads;

	private AppBrain() {
	}

	public static void init(Context context) {
		if (ads == null) {
			ads = new AdService() {
				public boolean showInterstitial(Context context) {
					Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
					return true;
				}
			};
		}
	}

	public static AdService getAds() {
		return ads;
	}
}
