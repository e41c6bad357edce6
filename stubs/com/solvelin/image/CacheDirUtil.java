/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirUtil {

	/** The app's memory class, in megabytes. */
	public static int getMemoryClassMb(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	/**
	 * The app cache dir on external storage, <storage>/Android/data/<package>/cache (where the settings
	 * size and clear it), or the internal one while that is unmounted.
	 */
	public static File getCacheDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache");
		}
		return context.getCacheDir();
	}

	/**
	 * The room dir still has: bytes free for writing on its volume. Its only caller,
	 * AppUtils.isCacheUnderLimit, reports "lack of storage space" below 10 MB of it.
	 */
	public static long getDirSize(File dir) {
		return dir.getUsableSpace();
	}
}
