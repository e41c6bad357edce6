package com.solvelin.wpcasa;

/**
 * Implemented by the host to hear category and collection selections.
 */
public interface Callback {
	void onCollectionsSelected(String name);
	void onCategorySelected(String catId, String title, String itemCount, String subcategory);
}
