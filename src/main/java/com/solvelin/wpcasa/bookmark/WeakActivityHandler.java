/*
 * Forwards each message to the activity's onDownloadMessage while holding the activity only
 * weakly, so pending messages do not keep it alive. Messages that arrive after it is collected are
 * dropped.
 */
package com.solvelin.wpcasa.bookmark;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakActivityHandler extends Handler {

	private final WeakReference<BookmarkPreviewActivity> activityRef;

	public WeakActivityHandler(BookmarkPreviewActivity activity) {
		this.activityRef = new WeakReference<BookmarkPreviewActivity>(activity);
	}

	@Override
	public void handleMessage(Message message) {
		BookmarkPreviewActivity activity = activityRef.get();

		if (activity != null) {
			activity.onDownloadMessage(message);
		}
	}

}
