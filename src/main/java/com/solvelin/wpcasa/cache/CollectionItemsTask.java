package com.solvelin.wpcasa.cache;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.lib.WallpaperMessage;

/**
 * Fills the message cache for the preview. Params {gridCategory, page, url} fetch a page of the
 * grid; params {gridCategory, itemId} read one item from the local database. The page listener
 * hears onCacheUpdated only when something was cached.
 */
public class CollectionItemsTask extends AsyncTask<String, Void, Boolean> {
	final WpcasaDataManager owner;

	public CollectionItemsTask(WpcasaDataManager owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (params.length > 2) {
			java.util.ArrayList<WallpaperItem> items = owner.parseItems(HttpRequester.requestString(params[2]));
			return items != null && items.size() > 0;
		}
		WallpaperMessage message = owner.loadMessage(params[1]);
		if (message.getId() == null) {
			return false;
		}
		owner.messageCache.put(message.getId(), message);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean cached) {
		if (cached && owner.pageListener != null) {
			owner.pageListener.onCacheUpdated();
		}
	}
}
