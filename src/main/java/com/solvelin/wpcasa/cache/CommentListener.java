package com.solvelin.wpcasa.cache;

import java.util.ArrayList;

/**
 * Receives the lists that WpcasaDataManager's comment, user-item and saved-item tasks load.
 */
public interface CommentListener {
	void onPageListLoaded(int page, int category, ArrayList<? extends WallpaperItem> items);
}
