/*
 * Receives a finished category load, possibly null, with its load id.
 */
package com.solvelin.wpcasa;

import com.solvelin.wpcasa.util.Category;

import java.util.ArrayList;

public interface CategoryListener	{
	void onCategoriesLoaded(String id, ArrayList<Category> datas);
}
