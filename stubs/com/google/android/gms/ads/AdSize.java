// Stand-in for the Google Mobile Ads SDK (AdSize), written for this project from its callers; shows placeholders.
package com.google.android.gms.ads;

/**
 * Banner size. Only the full-width smart banner is used; AdView draws it 50dp high.
 */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
