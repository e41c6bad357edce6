package com.solvelin.wpcasa.data.remote.parser;

import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.cache.WpcasaDataManager;

import java.util.ArrayList;

/**
 * Turns a grid page (a JSON array of items as WpcasaDataManager.parseMessage reads them) into
 * grid items, caching each item's details for the preview. Null when there is no array.
 */
public class ThumbParser extends ResponseParser {

	@Override
	public ArrayList<WallpaperItem> parse(String body) {
		return WpcasaDataManager.getInstance().parseItems(body);
	}
}
