package com.solvelin.wpcasa.bookmark;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solvelin.wpcasa.ViewIds;

/**
 * Toolbar menu of ZoomActivity: refresh deletes the cached file and downloads it again.
 */
class ZoomMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
	final ZoomActivity activity;

	ZoomMenuItemClickListener(ZoomActivity a) {
		activity = a;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == ViewIds.action_zoom_refresh) {
			activity.resetAndDownload();
			return true;
		}
		return false;
	}
}
