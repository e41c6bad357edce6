/*
 * Downloads a wallpaper image from a URL into the activity's download directory, sets it as the
 * system wallpaper on a background thread, then deletes the file. onPreExecute and onPostExecute
 * bracket the work with broadcastWaitToggle calls, the second passing 1 on success or 0 on
 * failure.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.solvelin.lib.net.HttpRequester;

import java.io.File;
import java.io.IOException;

class FullSizeWallpaperTask extends AsyncTask<String, Void, Integer>{
	final BookmarkPreviewActivity activity;
	private String fileName;
	
	FullSizeWallpaperTask(BookmarkPreviewActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		activity.broadcastWaitToggle(true, 0);
	}
	
	protected Integer downloadWallpaper(String... args) {
		int result = 1;
		
		String url = args[0];
		Log.e("SetFullSizeWallpaperTask", "url = " + url);
		
		// Keeps the text after the last slash, so "a/b/pic.jpg" gives "pic.jpg"; it is stored in a
		// field so onPostExecute can delete the same file.
		fileName = url.replaceAll(".*\\/(.*)", "$1");
		File f = new File(activity.downloadDir);
		if(!f.exists()) f.mkdirs();
		File imageFile = HttpRequester.downloadFile(
				f.getPath(), fileName, url);
		if(imageFile != null && imageFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath());
			
			try {
				WallpaperManager wm = WallpaperManager.getInstance(
						activity);
				wm.setBitmap(bmp);
			}
			catch(IOException e) {
				e.printStackTrace();
				result = 0;
			}
		}
		else {
			// 0 is returned when no file was downloaded or it could not be set.
			result = 0;
		}
		
		return result;
	}
	
	protected void onWallpaperResult(Integer result) {
		super.onPostExecute(result);
		
		activity.broadcastWaitToggle(false, result);
		
		// The downloaded file is removed whether or not the wallpaper was set.
		if(fileName != null) {
			File f = new File(activity.downloadDir, fileName);
			if(f.exists()) f.delete();
		}
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return downloadWallpaper(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onWallpaperResult(result);
	}

}
