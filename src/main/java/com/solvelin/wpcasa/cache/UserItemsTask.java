package com.solvelin.wpcasa.cache;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;

import java.util.ArrayList;

/**
 * Params: url, account id. Fetches a page of the account's items and hands them to the comment
 * listener as (page, mode, items); an empty list when the fetch failed.
 */
class UserItemsTask extends AsyncTask<String, Void, ArrayList<WallpaperItem>> {
	final WpcasaDataManager owner;
	private final int mode;
	private final int page;

	UserItemsTask(WpcasaDataManager owner, int mode, int page) {
		this.owner = owner;
		this.mode = mode;
		this.page = page;
	}

	@Override
	protected ArrayList<WallpaperItem> doInBackground(String... params) {
		ArrayList<WallpaperItem> items = owner.parseItems(HttpRequester.requestString(params[0]));
		return items != null ? items : new ArrayList<WallpaperItem>();
	}

	@Override
	protected void onPostExecute(ArrayList<WallpaperItem> items) {
		if (owner.commentListener != null) {
			owner.commentListener.onPageListLoaded(page, mode, items);
		}
	}
}
