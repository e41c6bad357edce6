/*
 * Dialog button that removes dialog 3 and does nothing else, leaving the cache untouched.
 */
package com.solvelin.wpcasa;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MyPreferenceActivity activity;

	DismissDialogListener(MyPreferenceActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(3);
	}

}
