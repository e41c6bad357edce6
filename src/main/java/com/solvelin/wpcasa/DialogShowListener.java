package com.solvelin.wpcasa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * When AddToCollectionDialog shows: an empty list requests page 1; a restored list is shown at once
 * with its selection checked.
 */
class DialogShowListener implements DialogInterface.OnShowListener {
	final AddToCollectionDialog dialog;

	DialogShowListener(AddToCollectionDialog d, AlertDialog alertDialog) {
		dialog = d;
	}

	@Override
	public void onShow(DialogInterface di) {
		if (dialog.collections.isEmpty()) {
			dialog.loadCollectionPage(1);
		} else {
			dialog.progressBar.setVisibility(View.INVISIBLE);
			if (dialog.selectedIndex >= 0) {
				dialog.listView.setItemChecked(dialog.selectedIndex, true);
			}
		}
	}
}
