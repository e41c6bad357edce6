package com.solvelin.wpcasa.cache;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;

import java.util.ArrayList;

/**
 * Params: mode, page, url. Fetches a page of items into the message cache and hands the items to
 * the page listener set when the fetch was asked for. Mode 1 reads the saved items of the account
 * given in place of the page instead.
 */
class ItemsFetchTask extends AsyncTask<String, Void, ArrayList<WallpaperItem>> {
	final WpcasaDataManager owner;
	private final LoadCallback listener;
	private int page = 1;

	ItemsFetchTask(WpcasaDataManager owner) {
		this.owner = owner;
		listener = owner.pageListener;
	}

	@Override
	protected ArrayList<WallpaperItem> doInBackground(String... params) {
		if (params[0].equals("1")) {
			return owner.getSavedPreviews(params[1]);
		}
		page = Integer.parseInt(params[1]);
		return params[2] == null ? null : owner.parseItems(HttpRequester.requestString(params[2]));
	}

	@Override
	protected void onPostExecute(ArrayList<WallpaperItem> list) {
		if (list != null && listener != null) {
			listener.onPageLoaded(page, list);
		}
	}
}
