package com.solvelin.wpcasa.bookmark;

/**
 * Plain holder of the total item count, current position and label for the preview activity.
 */
public class PreviewState {
	
	final BookmarkPreviewActivity activity;

	public PreviewState(BookmarkPreviewActivity a) {
		this.activity = a;
	}

	int totalCount;
	int position;
	String label;
}
