/*
 * Turns ToggleWaitDlg broadcasts into calls on the preview activity, either showing its waiting
 * dialog or passing on a wallpaper result.
 */
package com.solvelin.wpcasa.bookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ToggleWaitReceiver extends BroadcastReceiver {
	final BookmarkPreviewActivity activity;

	ToggleWaitReceiver(BookmarkPreviewActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.solvelin.wpcasa.ToggleWaitDlg")) {
			boolean showDialog = intent.getBooleanExtra("toggle_dlg", false);
			// With no extras, the receiver reports result 1 instead of showing the dialog.
			int result = intent.getIntExtra("setwallpaper_result", 1);
			if(showDialog) activity.showWaitingDialog();
			else activity.onWallpaperSetResult(true, result);
		}
	};
}
