/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.solvelin.wpcasa.util.DiskCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A memory cache of decoded bitmaps plus a size-limited disk cache of the downloaded files, in the
 * config's folder under the app cache dir. One instance per folder name is shared by all loaders.
 */
public class ImageCache {

	private static final Map<String, ImageCache> instances = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> memCache;
	private final File diskDir;
	private final int diskCacheSize;
	private DiskCache diskCache;

	public static synchronized ImageCache getInstance(Context context, ImageCacheConfig config) {
		ImageCache cache = instances.get(config.dirName);
		if (cache == null) {
			cache = new ImageCache(context, config);
			instances.put(config.dirName, cache);
		}
		return cache;
	}

	private ImageCache(Context context, ImageCacheConfig config) {
		memCache = new LruCache<String, Bitmap>(config.memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// From the dimensions, which stay when a screen recycles a bitmap still cached here.
				return bitmap.getWidth() * bitmap.getHeight() * 4;
			}
		};
		diskDir = new File(CacheDirUtil.getCacheDir(context), config.dirName);
		diskCacheSize = config.diskCacheSize;
	}

	Bitmap getBitmapFromMemCache(String url) {
		Bitmap bitmap = url == null ? null : memCache.get(url);
		if (bitmap != null && bitmap.isRecycled()) {
			memCache.remove(url);
			bitmap = null;
		}
		return bitmap;
	}

	void addBitmapToMemCache(String url, Bitmap bitmap) {
		memCache.put(url, bitmap);
	}

	void clearMemCache() {
		memCache.evictAll();
	}

	/** The cached file of url, or null. */
	synchronized File getDiskFile(String url) {
		String path = disk().getFilePath(diskKey(url));
		return path != null && new File(path).exists() ? new File(path) : null;
	}

	synchronized void addDiskFile(String url, byte[] data) {
		File file = new File(diskDir, diskKey(url));
		try {
			diskDir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			disk().putFile(file.getName(), file);
		} catch (IOException e) {
			Log.w("ImageCache", "not cached on disk: " + url, e);
		}
	}

	private DiskCache disk() {
		if (diskCache == null) {
			diskCache = new DiskCache(diskDir.getPath(), diskCacheSize);
		}
		return diskCache;
	}

	private static String diskKey(String url) {
		return String.valueOf(url.hashCode());
	}
}
