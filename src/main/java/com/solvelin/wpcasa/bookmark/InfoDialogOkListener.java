package com.solvelin.wpcasa.bookmark;

import android.content.DialogInterface;

/**
 * OK of the info dialog: closes it.
 */
class InfoDialogOkListener implements DialogInterface.OnClickListener {
	final InfoDialogFragment fragment;

	InfoDialogOkListener(InfoDialogFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.dismiss();
	}
}
