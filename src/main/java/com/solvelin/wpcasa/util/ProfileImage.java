package com.solvelin.wpcasa.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar image that remembers whose avatar it shows, so a click listener can open that user's
 * profile.
 */
public class ProfileImage extends ImageView {

	private String userId;

	public ProfileImage(Context context) {
		super(context);
	}

	public ProfileImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
