/*
 * Loads the date category list for the URL passed in, preferring a cached copy under fifteen
 * minutes old, then the network, then any older cached copy, parses it with dates reformatted, and
 * delivers it to the fragment's listener on the UI thread before removing the fragment.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Category;

import java.io.File;
import java.util.ArrayList;

class DateCategoryTask extends AsyncTask<String, Void, ArrayList<Category>>{
	final CategoryFragment fragment;

	DateCategoryTask(CategoryFragment categoryFragment) {
		fragment = categoryFragment;
	}
	
	protected ArrayList<Category> loadDateCategories(String... args){
		// The single parameter is the full query URL built in CategoryFragment.onCreate.
		String url = args[0];
		
		final ArrayList<Category> categories;
		String result;

		File cacheDir = new File(fragment.context.getCacheDir() + "/" + fragment.language + "_" + fragment.country);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String name;
		// 15 * 60 * 1000 = 900,000 ms, fifteen minutes.
		long timeout = 15 * 60 * 1000;
		name = "cat_by_date.txt";
		
		result = fragment.readCache(cacheDir, name, true, timeout);

		if (TextUtils.isEmpty(result)) {
			result = HttpRequester.requestString(url);

			if (TextUtils.isEmpty(result)) {
				// The network gave nothing, so any older cached copy is used regardless of age.
				result = fragment.readCache(cacheDir, name, false, timeout);

			} else {
				// Only a non-empty response is written, so a failed fetch leaves the cache intact.
				fragment.writeCache(result, cacheDir, name);
			}
		}
		
		
		if (TextUtils.isEmpty(result)) {
			categories = null;
		}
		else if (result.equals("0")) {
			categories = null;
		}
		else {
			categories = fragment.parseDatedCategories(result);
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
		return loadDateCategories(params);
	}

}
