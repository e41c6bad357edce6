/*
 * Sets the bitmap of a given drawable as the system wallpaper off the UI thread. onPreExecute
 * shows the wait state through broadcastWaitToggle, and onPostExecute reports the outcome the same
 * way, with 1 for success and 0 for failure.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;

class SetWallpaperTask extends AsyncTask<Drawable, Void, Integer> {
	final BookmarkPreviewActivity activity;

	SetWallpaperTask(BookmarkPreviewActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		activity.broadcastWaitToggle(true, 0);
	}

	protected Integer setWallpaperFromDrawable(final Drawable... args) {
		// 1 only when setBitmap succeeded.
		int result = 0;

		Drawable drawable = args[0];
		// Only the first drawable is used, and it must be a BitmapDrawable or the cast throws.
		Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();

		// A null bitmap leaves the result at 0 without touching WallpaperManager.
		if(bmp != null) {
			try {
				WallpaperManager wm = WallpaperManager.getInstance(activity);
				wm.setBitmap(bmp);
				result = 1;
			}
			catch(IOException e) {
				e.printStackTrace();
				result = 0;
				
				// Failures are reported through appConfig only when it exists.
				if(activity.appConfig != null) {
					activity.appConfig.sendException("SetWallpaperAutoException, " + e.getMessage());
				}
			}
			catch (SecurityException e) {
				result = 0;
				
				e.printStackTrace();
				if(activity.appConfig != null) {
					activity.appConfig.sendException("SetWallpaperAutoException, " + e.getMessage());
				}
			}
		}

		return result;
	}


	protected void onResult(Integer result) {
		super.onPostExecute(result);

		activity.broadcastWaitToggle(false, result);
	}

	@Override
	protected Integer doInBackground(Drawable... params) {
		return setWallpaperFromDrawable(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}

}
