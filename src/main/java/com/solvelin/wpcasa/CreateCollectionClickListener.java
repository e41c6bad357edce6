package com.solvelin.wpcasa;

import android.content.DialogInterface;
import android.text.InputType;

import com.solvelin.lib.login.AlertDialogFragment;

/**
 * "New collection" of AddToCollectionDialog: asks for the title in an input dialog tagged
 * "create_new_collection", whose text goes to the host's input callback.
 */
class CreateCollectionClickListener implements DialogInterface.OnClickListener {
	final AddToCollectionDialog dialog;

	CreateCollectionClickListener(AddToCollectionDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		if (dialog.getActivity() != null) {
			AlertDialogFragment.newInstance("create_new_collection",
					dialog.getString(StringResources.text_dlg_title_collectionname), "", "", false,
					InputType.TYPE_CLASS_TEXT, 255, 1)
					.show(dialog.getActivity().getSupportFragmentManager(), "create_new_collection");
		}
	}
}
