package com.solvelin.wpcasa.bookmark;

import com.solvelin.wpcasa.cache.WallpaperItem;

import java.util.ArrayList;

/**
 * Receives the items of a page fetched by a TaskFragment tagged "load_nextpage"; an empty list
 * means there are no more pages.
 */
public interface TaskListener {
	void onPageLoaded(int page, ArrayList<WallpaperItem> items);
}
