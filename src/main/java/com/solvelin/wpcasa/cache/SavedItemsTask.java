package com.solvelin.wpcasa.cache;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Param: account id. Reads the account's saved items from the local database and hands them to
 * the comment listener as (1, mode, items).
 */
class SavedItemsTask extends AsyncTask<String, Void, ArrayList<WallpaperItem>> {
	final WpcasaDataManager owner;
	private final int mode;

	SavedItemsTask(WpcasaDataManager owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	protected ArrayList<WallpaperItem> doInBackground(String... params) {
		return owner.getSavedPreviews(params[0]);
	}

	@Override
	protected void onPostExecute(ArrayList<WallpaperItem> items) {
		if (owner.commentListener != null) {
			owner.commentListener.onPageListLoaded(1, mode, items);
		}
	}
}
