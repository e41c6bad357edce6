package com.solvelin.wpcasa;

import android.content.DialogInterface;

/**
 * Takes no action on click; the activity reference is never read.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final Object activity;

	EmptyDialogClickListener(Object a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
