package com.solvelin.wpcasa.cache;

import java.util.ArrayList;

/**
 * Receives what WpcasaDataManager's page tasks load.
 */
public interface LoadCallback {
	/** A fetched page of items. */
	void onPageLoaded(int page, ArrayList<WallpaperItem> list);

	/** New wallpaper details are in the message cache. */
	void onCacheUpdated();
}
