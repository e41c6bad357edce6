package com.solvelin.wpcasa.cache;

import java.io.Serializable;

/**
 * One cell of a thumbnail grid, passed to the preview in the intent extra "ArrayList". The id is
 * the wallpaper's id, the key of WpcasaDataManager's message cache.
 */
public class WallpaperItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String thumbUrl;
	private final String imageUrl;
	private String param;

	public WallpaperItem(String id, String thumbUrl, String imageUrl) {
		this.id = id;
		this.thumbUrl = thumbUrl;
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	/** The preview-size image. */
	public String getImageUrl() {
		return imageUrl;
	}

	/** The item's "param" value, sent back with some reports. */
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
