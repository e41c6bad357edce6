/*
 * Fetches search results for the URL passed in straight from the network, with no cache, and
 * parses only category ids and titles, then delivers the list to the fragment's listener on the UI
 * thread and removes the fragment.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Category;

import java.util.ArrayList;

class SearchCategoryTask extends AsyncTask<String, Void, ArrayList<Category>>{
	
	final CategoryFragment fragment;

	SearchCategoryTask(CategoryFragment categoryFragment) {
		fragment = categoryFragment;
	}
	
	protected ArrayList<Category> loadSearchCategories(String... args) {
		String url = args[0];
		final ArrayList<Category> categories;
		String result;
		
		
		// No cache is used, so a failed request always ends in null for the listener.
		result = HttpRequester.requestString(url);
		
		if (TextUtils.isEmpty(result)) {
			categories = null;
		}
		else if (result.equals("0")) {
			categories = null;
		}
		else {
			categories = fragment.parseCategories(result);
		}
		
		return categories;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Category> result) {
		deliverResult(result);
	}
	
	/**
	 * Runs on the UI thread; the listener gets the load id and a list that may be null.
	 */
	protected void deliverResult(ArrayList<Category> result) {
    	super.onPostExecute(result);
		if (fragment.listener != null) {
			fragment.listener.onCategoriesLoaded(fragment.loadId, result);
		}
		
		fragment.removeFragment(fragment.loadTag);
	}

	@Override
	protected ArrayList<Category> doInBackground(String... params) {
		return loadSearchCategories(params);
	}

}
