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

	/** Total size in bytes of the files under dir; 0 for a missing dir. */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}
}
