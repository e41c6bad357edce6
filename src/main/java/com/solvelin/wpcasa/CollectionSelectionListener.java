package com.solvelin.wpcasa;

/**
 * Host of AddToCollectionDialog: receives the id of the collection picked with OK.
 */
public interface CollectionSelectionListener {
	void onCollectionSelected(String collectionId);
}
