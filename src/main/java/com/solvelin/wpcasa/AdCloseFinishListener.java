/*
 * Ad listener that finishes the preference activity as soon as the user closes the ad, after the
 * base callback runs.
 */
package com.solvelin.wpcasa;

import com.google.android.gms.ads.AdListener;

class AdCloseFinishListener extends AdListener {
	final MyPreferenceActivity activity;
	
	AdCloseFinishListener(MyPreferenceActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		activity.finish();
	}
}
