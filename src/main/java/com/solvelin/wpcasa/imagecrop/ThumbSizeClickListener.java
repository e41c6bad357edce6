/*
 * Turns a thumbnail size dialog choice into a column value for CropGridActivity, retitles its menu
 * item, applies the value to the grid and saves it as the "thumb_size" string that onCreate reads
 * back in portrait.
 */
package com.solvelin.wpcasa.imagecrop;

import android.content.DialogInterface;

import com.solvelin.wpcasa.StringResources;

/** The thumb size click listener. This resizes all the thumbnails. */
class ThumbSizeClickListener implements DialogInterface.OnClickListener {
	final CropGridActivity activity;

	ThumbSizeClickListener(CropGridActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Index order follows the dialog's item array; an index outside 0 to 2 keeps the old value
		// but still reapplies and saves it.
		if (id == 0) {
			activity.thumbSize = 2;
			activity.thumbSizeItem.setTitle(StringResources.button_thumbsize_big);
		}
		else if (id == 1) {
			activity.thumbSize = 3;
			activity.thumbSizeItem.setTitle(StringResources.button_thumbsize_small);
		}
		else if (id == 2){
			activity.thumbSize = -3;
			activity.thumbSizeItem.setTitle(StringResources.button_thumbsize_portrait);
		}
		activity.applyThumbSize();
		activity.prefs.edit().putString("thumb_size",
				String.valueOf(activity.thumbSize)).commit();
	}
}
