/*
 * Confirm button for dialog 3: it removes that dialog so a later showDialog(3) builds it afresh,
 * then starts clearing the cache.
 */
package com.solvelin.wpcasa;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	final MyPreferenceActivity activity;
	
	ClearCacheConfirmListener(MyPreferenceActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(3);
		activity.startClearCache();
	}
	
}
