// Stand-in for the AppBrain SDK (AdService), written for this project from its callers; shows placeholders.
package com.appbrain;

import android.content.Context;

/** The SDK's ad service: shows its interstitial. */
public interface AdService {
	boolean showInterstitial(Context context);
}
