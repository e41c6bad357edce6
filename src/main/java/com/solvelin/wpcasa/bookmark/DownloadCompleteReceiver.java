package com.solvelin.wpcasa.bookmark;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

/**
 * On a finished DownloadManager download that the activity tracks, shows its status, stops
 * tracking it and enables the download action again.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
	final BookmarkPreviewActivity activity;

	DownloadCompleteReceiver(BookmarkPreviewActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (activity.activeDownloadUrls != null && activity.activeDownloadUrls.containsKey(id)) {
			activity.showDownloadStatus(id);
			activity.activeDownloadUrls.remove(id);
			activity.downloadEnabled = true;
			ActivityCompat.invalidateOptionsMenu(activity);
		}
	}
}
