// Stand-in for the AppBrain SDK (com.appbrain.e_2, as the code calls it), written for this project from its callers; shows placeholders.
package com.appbrain;

import android.content.Context;
import android.widget.Toast;

/**
 * a(Context) initialises the SDK, a() returns the ad service (null before initialisation), and
 * b(Context) shows its interstitial, here a toast with the word "Ad".
 */
public final class e_2 {

	private static e_2 instance;

	private e_2() {
	}

	public static void a(Context context) {
		if (instance == null) {
			instance = new e_2();
		}
	}

	public static e_2 a() {
		return instance;
	}

	public void b(Context context) {
		Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
	}
}
