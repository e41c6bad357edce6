package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.data.remote.parser.ThumbParser;

import java.util.ArrayList;

/**
 * Task of a TaskFragment tagged "load_nextpage". Params: page, url of that page. The items of the
 * grid page (their details cached for the preview) go to the fragment's TaskListener; a failed
 * request gives no answer, so the page is asked for again when the placeholder is shown again.
 */
class LoadNextPageTask extends AsyncTask<String, Void, ArrayList<WallpaperItem>> {
	final TaskFragment fragment;
	final int page;

	LoadNextPageTask(TaskFragment f, int pageNum) {
		fragment = f;
		page = pageNum;
	}

	@Override
	protected ArrayList<WallpaperItem> doInBackground(String... params) {
		String body = HttpRequester.requestString(params[1]);
		return body != null ? new ThumbParser().parse(body) : null;
	}

	@Override
	protected void onPostExecute(ArrayList<WallpaperItem> items) {
		if (items != null && fragment.taskListener != null) {
			fragment.taskListener.onPageLoaded(page, items);
		}
		fragment.removeFragment(fragment.getFragmentManager(), fragment.tag);
	}
}
