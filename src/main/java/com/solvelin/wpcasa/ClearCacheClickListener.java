/*
 * Starts the clear-cache flow from a preference click: it resets the activity's cache bookkeeping,
 * builds the cache folder paths and hands them to CacheSizeTask to be measured.
 */
package com.solvelin.wpcasa;

import android.os.Environment;
import android.preference.Preference;
import android.text.TextUtils;

import java.io.File;

class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
	final MyPreferenceActivity activity;
	
	ClearCacheClickListener(MyPreferenceActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Sizes and counters from an earlier run are reset first so they do not carry over into
		// this one.
		activity.cacheSizes.clear();
		activity.renewChecks = true;
		activity.totalFileCount = 0;
		activity.deletedFileCount = 0;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String basePath = "";
			File root = Environment.getExternalStorageDirectory();
			if (root != null && !TextUtils.isEmpty(root.getPath())) {
				// For example, a root of /storage/emulated/0 gives
				// /storage/emulated/0/Android/data/<package>/cache/, and slot 0 becomes that path
				// plus temp.
				basePath = root.getPath() + "/Android/data/" + activity.getPackageName() + "/cache/";
			}
			activity.cachePaths[0] = basePath + "temp";
			activity.cachePaths[1] = basePath + "preview";
			activity.cachePaths[2] = basePath + "bookmark_temp";
			activity.cachePaths[3] = basePath + "save";
			activity.cachePaths[4] = basePath + "avatar";
			activity.cachePaths[5] = basePath + "category";
			activity.cachePaths[6] = basePath + "download_thumb";
            activity.cachePaths[7] = basePath + "las";
			// With no usable storage root the paths are bare folder names, so no size task is
			// started.
			if (!TextUtils.isEmpty(basePath)) {
				new CacheSizeTask(activity).execute(activity.cachePaths);
			}
		}
		return true;
	}
}
