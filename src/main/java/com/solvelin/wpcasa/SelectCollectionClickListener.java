/*
 * Reads selectedIndex, which CollectionItemClickListener writes, and looks the id up in the
 * dialog's list.
 */
package com.solvelin.wpcasa;

import android.content.DialogInterface;

/**
 * OK of AddToCollectionDialog: hands the selected collection's id to the host.
 */
class SelectCollectionClickListener implements DialogInterface.OnClickListener {
	final AddToCollectionDialog dialog;

	SelectCollectionClickListener(AddToCollectionDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		// Nothing is sent when no row was tapped (negative index), when the index is past the
		// list, or when there is no listener.
		if (dialog.selectedIndex >= 0 && dialog.selectedIndex < dialog.collections.size() && dialog.listener != null) {
			dialog.listener.onCollectionSelected(dialog.collections.get(dialog.selectedIndex).getId());
		}
	}
}
