package com.solvelin.wpcasa;

import android.view.View;
import android.widget.AdapterView;

/**
 * Remembers the tapped row of AddToCollectionDialog as the selection for OK.
 */
class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	final AddToCollectionDialog dialog;

	CollectionItemClickListener(AddToCollectionDialog d) {
		dialog = d;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.selectedIndex = position;
	}
}
