// Stand-in for the Google Mobile Ads SDK (AdRequest), written for this project from its callers; shows placeholders.
package com.google.android.gms.ads;

/**
 * An ad request. It only carries the targeting gender (0 unknown, 1 male, 2 female).
 */
public final class AdRequest {

	final int gender;

	private AdRequest(Builder builder) {
		gender = builder.gender;
	}

	public static final class Builder {

		int gender;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
