package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Collection;
import com.solvelin.wpcasa.util.CollectionParser;

import java.util.ArrayList;

/**
 * Fetches one page in the background. On the UI thread it appends the items and advances
 * fragment.page.
 */
class LoadMyCollectionsTask extends AsyncTask<String, Void, ArrayList<Collection>> {
	final MyCollectionFragment fragment;

	LoadMyCollectionsTask(MyCollectionFragment f) {
		super();
		fragment = f;
	}

	protected ArrayList<Collection> fetchPage(String... args) {
		String json = HttpRequester.requestString(args[0]);
		return CollectionParser.parseCollections(json);
	}

	protected void onPageLoaded(ArrayList<Collection> newCollections) {
		super.onPostExecute(newCollections);
		fragment.progressBar.setVisibility(View.INVISIBLE);

		int previousSize = fragment.collections.size();// size before the new items are added
		if (newCollections != null && newCollections.size() > 0) {
			int newPageSize = newCollections.size();
			fragment.collections.addAll(newCollections);
			if (!fragment.listView.isShown())
				fragment.listView.setVisibility(View.VISIBLE);
			fragment.adapter.notifyDataSetChanged();
			
			// Fewer than 50 items marks the last page. Exactly 50 sets canLoadMore so onScroll may ask
			// for more. Example: 50 leads to another fetch; 37 stops paging.
			if (newPageSize < 50) {
				fragment.hasNextPage = false;
			} else {
				fragment.canLoadMore = true; // a full page was loaded, more may follow
			}

			// page advances only when items arrive. An empty or failed fetch leaves page unchanged
			// and canLoadMore false.
			fragment.page++;
			fragment.loadedPages.append(fragment.page, true);
		} else if (previousSize == 0 && fragment.appContext != null) {
			Toast.makeText(fragment.appContext, StringResources.toast_no_records,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected ArrayList<Collection> doInBackground(String... args) {
		return fetchPage(args);
	}

	@Override
	protected void onPostExecute(ArrayList<Collection> result) {
		onPageLoaded(result);
	}
}
