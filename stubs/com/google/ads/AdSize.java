// Stand-in for the legacy AdMob mediation SDK (com.google.ads.AdSize), written for this project from its callers; shows placeholders.
package com.google.ads;

/**
 * A size in dp offered to a mediation custom event.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the largest of the options that fits inside this size, or null when none fits.
	 */
	public AdSize findBestSize(AdSize... options) {
		AdSize best = null;
		for (AdSize option : options) {
			if (option.width <= width && option.height <= height
					&& (best == null || option.width * option.height > best.width * best.height)) {
				best = option;
			}
		}
		return best;
	}
}
