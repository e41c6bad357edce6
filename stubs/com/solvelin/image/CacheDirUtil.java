/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

public class CacheDirUtil {

	/** The app's memory class, in megabytes. */
	public static int getMemoryClassMb(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	/** The app cache dir on external storage, or the internal one while that is unavailable. */
	public static File getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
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
