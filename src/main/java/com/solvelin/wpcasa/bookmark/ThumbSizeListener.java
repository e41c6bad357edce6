package com.solvelin.wpcasa.bookmark;

import android.content.DialogInterface;

import com.solvelin.wpcasa.StringResources;

/**
 * Applies the thumb size chosen in UploadWallpaperActivity's dialog: 0 is big (2), 1 is small
 * (3), 2 is portrait (-3). The choice is kept in "thumb_size" as a string.
 */
class ThumbSizeListener implements DialogInterface.OnClickListener {
	final UploadWallpaperActivity activity;

	ThumbSizeListener(UploadWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (id == 0) {
			activity.thumbSize = 2;
			activity.thumbSizeItem.setTitle(StringResources.button_thumbsize_big);
		} else if (id == 1) {
			activity.thumbSize = 3;
			activity.thumbSizeItem.setTitle(StringResources.button_thumbsize_small);
		} else if (id == 2) {
			activity.thumbSize = -3;
			activity.thumbSizeItem.setTitle(StringResources.button_thumbsize_portrait);
		}
		activity.applyThumbSize();
		activity.prefs.edit().putString("thumb_size", String.valueOf(activity.thumbSize)).commit();
	}
}
