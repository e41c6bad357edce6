package com.solvelin.wpcasa;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by last-modified time, so ClearCacheService deletes the older half.
 */
class FileAgeComparator implements Comparator<File> {

	FileAgeComparator(Context context) {
	}

	@Override
	public int compare(File a, File b) {
		long ageA = a.lastModified();
		long ageB = b.lastModified();
		return ageA < ageB ? -1 : (ageA == ageB ? 0 : 1);
	}
}
