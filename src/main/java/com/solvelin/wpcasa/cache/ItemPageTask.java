package com.solvelin.wpcasa.cache;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.lib.WallpaperMessage;

/**
 * Params: item id, url. Stores the item's details in the local database (the rows a bookmark is
 * shown from): from the message cache, or else from the page at url.
 */
class ItemPageTask extends AsyncTask<String, Void, Void> {
	final WpcasaDataManager owner;

	ItemPageTask(WpcasaDataManager owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(String... params) {
		WallpaperMessage message = owner.getCachedMessage(params[0]);
		if (message == null) {
			owner.parseItems(HttpRequester.requestString(params[1]));
			message = owner.getCachedMessage(params[0]);
		}
		if (message != null) {
			owner.saveMessage(message);
		}
		return null;
	}
}
