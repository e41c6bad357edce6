package com.solvelin.wpcasa.bookmark;

/**
 * Shows the review request of its activity.
 */
class ReviewRunnable implements Runnable {
	final BookmarkPreviewActivity activity;

	ReviewRunnable(BookmarkPreviewActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		activity.showReviewDialog();
	}
}
