/*
 * onCreateDialog reads the arguments, starts CropSourceTask and returns the dialog at once. The
 * decoded bitmap comes back through onSourceLoaded, which sets up the crop view, and later
 * checkbox changes re-apply the target size. The positive button maps the crop rectangle onto the
 * decoded bitmap and hands the cut-out to SetWallpaperTask of the hosting BookmarkPreviewActivity.
 * The bitmap field stays null until loading succeeds, and the checkbox and click handlers check
 * it.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.util.CropImage;

import java.io.File;

/**
 * Crop then set: downloads the image into the cache dir, lets the user place a crop rectangle of
 * the wallpaper's aspect (scrolling: twice the screen width; non-scrolling: the screen) and sets
 * the cropped part as the wallpaper through SetWallpaperTask.
 */
public class CropDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private String imageUrl;
	private String itemId;
	private String cacheDir;
	private int originalWidth;
	CropImage cropImage;
	ProgressBar progressBar;
	private CheckBox nonScrollBox;
	Bitmap bitmap;

	/**
	 * The values travel in the arguments bundle so onCreateDialog can read them back after the
	 * fragment is recreated.
	 */
	public static CropDialogFragment newInstance(String imageUrl, String itemId, int originalWidth,
			int originalHeight, String cacheDir) {
		CropDialogFragment fragment = new CropDialogFragment();
		Bundle args = new Bundle();
		args.putString("image_url", imageUrl);
		args.putString("item_id", itemId);
		args.putInt("original_width", originalWidth);
		args.putString("cache_dir", cacheDir);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		imageUrl = getArguments().getString("image_url");
		itemId = getArguments().getString("item_id");
		originalWidth = getArguments().getInt("original_width");
		cacheDir = getArguments().getString("cache_dir");

		View view = LayoutInflater.from(getActivity()).inflate(LayoutIds.dlg_fragment_cropimage_layout, null);
		cropImage = (CropImage) view.findViewById(ViewIds.SetWAllpaperCropImage);
		progressBar = (ProgressBar) view.findViewById(ViewIds.SetWallpaperProgressBar);
		nonScrollBox = (CheckBox) view.findViewById(ViewIds.SetWallpaperCheckBox);
		nonScrollBox.setOnCheckedChangeListener(this);
		progressBar.setVisibility(View.VISIBLE);
		new CropSourceTask(this).execute(imageUrl, cacheDir, itemId + "_" + imageUrl.replaceAll(".*/", ""));

		return new AlertDialog.Builder(getActivity())
				.setTitle(StringResources.title_set_wallpaper)
				.setView(view)
				.setPositiveButton(StringResources.setwallpaper, this)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	private int sourceWidth() {
		// An originalWidth of 0 or less falls back to the decoded bitmap's width, so the bitmap is
		// then treated as the full-size source.
		return originalWidth > 0 ? originalWidth : bitmap.getWidth();
	}

	/** The crop aspect and minimum size follow the wallpaper size the checkbox selects. */
	void applyTargetSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// On a 1080x1920 screen, non-scrolling gives a 1080x1920 target (aspect 0.5625) and
		// scrolling gives 2160x1920 (aspect 1.125).
		int width = nonScrollBox.isChecked() ? metrics.widthPixels : metrics.widthPixels * 2;
		int height = metrics.heightPixels;
		cropImage.setCropConfig(CropImage.CROP_FIXED, CropImage.SIZE_AS_TARGET, width * 1.0f / height);
		cropImage.setCropSize(sourceWidth(), width, height);
	}

	void onSourceLoaded(Bitmap result) {
		progressBar.setVisibility(View.INVISIBLE);
		bitmap = result;
		// On failure the toast and dismiss happen only while the fragment is still attached to an
		// activity.
		if (result != null) {
			cropImage.setImageBitmap(result);
			applyTargetSize();
		} else if (getActivity() != null) {
			Toast.makeText(getActivity(), StringResources.toast_connect_error, Toast.LENGTH_SHORT).show();
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Before loading ends there is nothing to reconfigure; onSourceLoaded applies the checkbox
		// state as it is then.
		if (bitmap != null) {
			applyTargetSize();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PointF leftTop = cropImage.getCropLeftTop();
		PointF rightBottom = cropImage.getCropRightBottom();
		// Without a bitmap, a crop rectangle or a BookmarkPreviewActivity host, the click sets
		// nothing.
		if (bitmap == null || leftTop == null || rightBottom == null || !(getActivity() instanceof BookmarkPreviewActivity)) {
			return;
		}
		// Crop points are view pixels; getCropScale turns them into source pixels, and the source
		// is scaled down to this bitmap.
		float factor = cropImage.getCropScale() * bitmap.getWidth() / sourceWidth();
		// Example: a 4096-wide source decoded at 2048 wide with a crop scale of 2 gives a factor
		// of 2 * 2048 / 4096 = 1, so view x 100 maps to bitmap x 100.
		int x = Math.max(0, (int) (leftTop.x * factor));
		int y = Math.max(0, (int) (leftTop.y * factor));
		// Width and height are clipped to the bitmap, so with a 2048-wide bitmap, x 1900 and a
		// 300-pixel crop, w becomes 148.
		int w = Math.min(bitmap.getWidth() - x, (int) ((rightBottom.x - leftTop.x) * factor));
		int h = Math.min(bitmap.getHeight() - y, (int) ((rightBottom.y - leftTop.y) * factor));
		if (w > 0 && h > 0) {
			Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
			new SetWallpaperTask((BookmarkPreviewActivity) getActivity())
					.execute(new BitmapDrawable(getResources(), cropped));
		}
	}

	/**
	 * Params: url, dir, file name. Reuses the file when present, decodes it at most 2048 px a side.
	 */
	static class CropSourceTask extends AsyncTask<String, Void, Bitmap> {
		final CropDialogFragment fragment;

		CropSourceTask(CropDialogFragment f) {
			fragment = f;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			File file = new File(params[1], params[2]);
			// A file of 10 bytes or less counts as incomplete and is downloaded again, after
			// creating the directory.
			if (!file.exists() || file.length() <= 10) {
				new File(params[1]).mkdirs();
				file = HttpRequester.downloadFile(params[1], params[2], params[0]);
			}
			if (file == null || !file.exists()) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions; inSampleSize then doubles until both
			// sides fit in 2048, e.g. 5000x3000 needs 4, giving 1250x750.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > 2048 || options.outHeight / options.inSampleSize > 2048) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getPath(), options);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			fragment.onSourceLoaded(result);
		}
	}
}
