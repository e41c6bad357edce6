/*
 * Finishes the preference activity when the ad it listens to is closed, after the base onAdClosed
 * runs.
 */
package com.solvelin.wpcasa;

import com.google.android.gms.ads.AdListener;

class ExitAfterAdListener extends AdListener {
	final MyPreferenceActivity activity;
	
	ExitAfterAdListener(MyPreferenceActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		activity.finish();
	}
}
