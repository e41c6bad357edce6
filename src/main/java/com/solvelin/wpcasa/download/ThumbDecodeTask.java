/*
 * Decodes one downloaded image at about cell size off the UI thread, and puts it into its cell
 * only if the cell's tag still names the same file.
 */
package com.solvelin.wpcasa.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solvelin.image.ImageLoader;

import java.io.File;

/**
 * Decodes a downloaded file sampled down to the cell size and shows it if the cell still holds
 * that file.
 */
class ThumbDecodeTask extends AsyncTask<Void, Void, Bitmap> {
	private final ImageView view;
	private final File file;
	private final int size;

	ThumbDecodeTask(ImageView view, File file, int size) {
		this.view = view;
		this.file = file;
		this.size = size;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills the image's width and height into options, so the sample size
		// is chosen before any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = ImageLoader.calculateInSampleSize(options, size, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A recycled cell is tagged with another file, so a mismatch means this bitmap is stale
		// and is dropped.
		if (file.equals(view.getTag())) {
			view.setImageBitmap(bitmap);
		}
	}
}
