/*
 * Runs one page request for AddToCollectionDialog: onPreExecute blocks scroll loading, the
 * background step fetches and parses the URL in args[0], and onPostExecute re-enables loading,
 * then appends and records the page or ends paging.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.view.View;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Collection;
import com.solvelin.wpcasa.util.CollectionParser;

import java.util.ArrayList;

/**
 * Fetches one page (50 a page) of the user's collections into AddToCollectionDialog's list.
 */
class CollectionLoadTask extends AsyncTask<String, Void, ArrayList<Collection>> {
	final AddToCollectionDialog dialog;
	final int page;

	CollectionLoadTask(AddToCollectionDialog d, int pageIndex) {
		dialog = d;
		page = pageIndex;
	}

	@Override
	protected void onPreExecute() {
		// No second request while this page is on its way.
		dialog.scrollLoadEnabled = false;
	}

	@Override
	protected ArrayList<Collection> doInBackground(String... args) {
		return CollectionParser.parseCollections(HttpRequester.requestString(args[0]));
	}

	@Override
	protected void onPostExecute(ArrayList<Collection> result) {
		dialog.progressBar.setVisibility(View.INVISIBLE);
		// Re-enabled whether or not the fetch succeeded.
		dialog.scrollLoadEnabled = true;
		if (result != null && result.size() > 0) {
			dialog.collections.addAll(result);
			dialog.adapter.notifyDataSetChanged();
			dialog.loadedPage = page;
			dialog.loadedPages.put(page, true);
			// Example: 50 items keep hasNextPage true; 37 set it false.
			dialog.hasNextPage = result.size() >= 50;
		} else {
			// An empty or failed result ends paging; the no-records text appears only if nothing
			// was loaded before.
			dialog.hasNextPage = false;
			if (dialog.collections.isEmpty()) {
				dialog.infoText.setText(StringResources.toast_no_records);
				dialog.infoText.setVisibility(View.VISIBLE);
			}
		}
	}
}
