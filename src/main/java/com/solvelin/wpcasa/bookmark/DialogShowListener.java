/*
 * Keeps a reference to the owning select-list dialog; its show callback takes no action.
 */
package com.solvelin.wpcasa.bookmark;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {

	final SelectListDialog dialog;

	DialogShowListener(SelectListDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onShow(DialogInterface dialog) {
	}
}
