/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

/**
 * Settings of one image cache: the disk folder name under the app cache dir, the disk size limit
 * and the memory cache size, all sizes in bytes.
 */
public class ImageCacheConfig {

	final String dirName;
	final int diskCacheSize;
	public int memoryCacheSize;

	public ImageCacheConfig(String dirName, int diskCacheSize) {
		this.dirName = dirName;
		this.diskCacheSize = diskCacheSize;
	}
}
