/*
 * Receives the chosen list's tag, item index and item text.
 */
package com.solvelin.wpcasa.bookmark;

public interface SelectListener {
	void onItemSelected(String whichList, int selectedIndex, String selectedValue);
}
