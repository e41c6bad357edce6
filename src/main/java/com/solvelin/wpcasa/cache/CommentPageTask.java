package com.solvelin.wpcasa.cache;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.data.remote.parser.ResponseParser;

import java.util.ArrayList;

/**
 * Params: url, sort. Fetches a page of comments and hands them to the comment listener as
 * (page, mode, items); null items when the fetch failed.
 */
class CommentPageTask extends AsyncTask<String, Void, ArrayList<? extends WallpaperItem>> {
	final WpcasaDataManager owner;
	private final int mode;
	private final int page;

	CommentPageTask(WpcasaDataManager owner, int mode, int page) {
		this.owner = owner;
		this.mode = mode;
		this.page = page;
	}

	@Override
	protected ArrayList<? extends WallpaperItem> doInBackground(String... params) {
		return new ResponseParser().parse(HttpRequester.requestString(params[0]));
	}

	@Override
	protected void onPostExecute(ArrayList<? extends WallpaperItem> items) {
		if (owner.commentListener != null) {
			owner.commentListener.onPageListLoaded(page, mode, items);
		}
	}
}
