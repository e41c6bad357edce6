package com.solvelin.wpcasa.api.data.model;

import com.solvelin.wpcasa.data.remote.model.WallpaperDetailItem;

/**
 * An item that needs a crop: the detail item plus its title and the crop the site wants, a
 * targetWidth x targetHeight frame on the originalWidth-wide source.
 */
public class CropItem extends WallpaperDetailItem {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final int originalWidth;
	private final int targetWidth;
	private final int targetHeight;

	public CropItem(String id, String title, String thumbUrl, String imageUrl, int thumbWidth,
			int thumbHeight, int width, int height, int originalWidth, int targetWidth, int targetHeight) {
		super(id, thumbUrl, imageUrl, width, height, thumbWidth, thumbHeight);
		this.title = title;
		this.originalWidth = originalWidth;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	public String getTitle() {
		return title;
	}

	public int getOriginalWidth() {
		return originalWidth;
	}

	public int getTargetWidth() {
		return targetWidth;
	}

	public int getTargetHeight() {
		return targetHeight;
	}
}
