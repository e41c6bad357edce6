/*
 * Accepts only files whose names begin with the setwallpaper_ prefix.
 */
package com.solvelin.wpcasa;

import java.io.File;
import java.io.FilenameFilter;

class WallpaperFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("setwallpaper_");
	}

}
