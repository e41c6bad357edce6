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

	/**
	 * The room dir still has: bytes free for writing on its volume. Its only caller,
	 * AppUtils.isCacheUnderLimit, reports "lack of storage space" below 10 MB of it.
	 */
	public static long getDirSize(File dir) {
		return dir.getUsableSpace();
	}
}
