package com.solvelin.wpcasa.bookmark;

/**
 * Plain holder of the width, height and url of one thumbnail for the preview activity.
 */
public class PreviewThumb {
	
	final BookmarkPreviewActivity activity;

	public PreviewThumb(BookmarkPreviewActivity a) {
		this.activity = a;
	}

	int height;
	int width;
	String url;
}
