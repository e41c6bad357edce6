/*
 * Fetches one page of collections in the background and merges it into CollectionFragment's state
 * on the main thread. doInBackground requests the URL and parses the response, and onPostExecute
 * appends the results, shows the grid, and advances page and loadedPages.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.solvelin.lib.net.ApiLogger;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Collection;
import com.solvelin.wpcasa.util.CollectionParser;

import java.util.ArrayList;

class LoadCollectionGridTask extends AsyncTask<String, Void, ArrayList<Collection>> {
	final CollectionFragment owner;

	LoadCollectionGridTask(CollectionFragment owner) {
		this.owner = owner;
	}

	protected ArrayList<Collection> fetchCollections(String... params) {
		String url = params[0];
		ApiLogger.log(url);
		String response = HttpRequester.requestString(url);
		return CollectionParser.parseCollections(response);
	}

	protected void onCollectionsLoaded(ArrayList<Collection> result) {
		super.onPostExecute(result);
		owner.progressBar.setVisibility(View.INVISIBLE);
		int previousSize = owner.collections.size();
		// A null or empty result leaves paging untouched and shows the no-records toast only if
		// the list is still empty.
		if (result != null && result.size() > 0) {
			int count = result.size();
			owner.collections.addAll(result);
			if (!owner.gridView.isShown()) {
				owner.gridView.setVisibility(View.VISIBLE);
			}
			owner.adapter.notifyDataSetChanged();
			// The first page also invalidates the adapter so that the grid rebuilds from scratch.
			if (previousSize == 0) {
				owner.adapter.notifyDataSetInvalidated();
			}

			// A short page is taken as the last one: 37 items ends paging, while 50 re-enables
			// scroll loading.
			if (count < 50) {
				owner.hasNextPage = false;
			} else {
				owner.canLoadMore = true;
			}

			// page advances only after a non-empty result, so it counts the pages actually
			// appended.
			owner.page++;
			owner.loadedPages.append(owner.page, true);

		} else {
			if (previousSize == 0) {
				if (owner.appContext != null) {
					Toast.makeText(owner.appContext, StringResources.toast_no_records,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected ArrayList<Collection> doInBackground(String... params) {
		return fetchCollections(params);
	}

	@Override
	protected void onPostExecute(ArrayList<Collection> result) {
		onCollectionsLoaded(result);
	}
}
