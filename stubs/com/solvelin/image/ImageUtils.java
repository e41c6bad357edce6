/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageUtils {

	/** Frees the bitmap the view shows. The caller drops it from the view afterwards. */
	public static void recycle(ImageView view) {
		ImageLoader.forget(view);
		Drawable d = view.getDrawable();
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
