package com.solvelin.wpcasa;

import android.content.DialogInterface;

/**
 * Takes no action on click; the owner reference is never read.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final Object owner;

	EmptyDialogClickListener(Object a) {
		owner = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
