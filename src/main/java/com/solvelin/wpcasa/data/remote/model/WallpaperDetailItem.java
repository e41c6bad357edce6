/*
 * Holds four ints set once by the constructor and read through getters; being Serializable through
 * WallpaperItem, it can go wherever its parent does, such as an intent extra.
 */
package com.solvelin.wpcasa.data.remote.model;

import com.solvelin.wpcasa.cache.WallpaperItem;

/**
 * A grid item that also knows the sizes of its image and of its thumbnail.
 */
public class WallpaperDetailItem extends WallpaperItem {

	/**
	 * A changed value makes objects serialized under the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private final int width;
	private final int height;
	private final int thumbWidth;
	private final int thumbHeight;

	public WallpaperDetailItem(String id, String thumbUrl, String imageUrl, int width, int height,
			int thumbWidth, int thumbHeight) {
		// param is not set here and stays null until setParam is called.
		super(id, thumbUrl, imageUrl);
		this.width = width;
		this.height = height;
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	public int getThumbHeight() {
		return thumbHeight;
	}
}
