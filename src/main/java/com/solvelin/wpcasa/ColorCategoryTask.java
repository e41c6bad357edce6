/*
 * Loads the color category list on a background thread, preferring a cached copy under two days
 * old, then the network, then any older cached copy, and on the UI thread passes the parsed list
 * to the fragment's listener before removing the fragment.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.Category;

import java.io.File;
import java.util.ArrayList;

class ColorCategoryTask extends AsyncTask<Void, Void, ArrayList<Category>>{
	
	final CategoryFragment fragment;

	ColorCategoryTask(CategoryFragment categoryFragment) {
		fragment = categoryFragment;
	}
	
	protected ArrayList<Category> loadColorCategories(Void... params){
		final ArrayList<Category> categories;
		String result;

		// One cache folder per locale, e.g. cache/en_US, so text fetched for one language is not
		// reused for another.
		File cacheDir = new File(fragment.context.getCacheDir() + "/" + fragment.language + "_" + fragment.country);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String name;
		// 2 * 24 * 3600 * 1000 = 172,800,000 ms, two days; this still fits in int arithmetic.
		long timeout = 2 * 24 * 3600 * 1000;
		name = "cat_by_color.txt";
		
		result = fragment.readCache(cacheDir, name, true, timeout);

		if (TextUtils.isEmpty(result)) {
			String url = "http://cdn.appmox.wallpapercasa.com/cat/color";
			result = HttpRequester.requestString(url);

			if (TextUtils.isEmpty(result)) {
				// The network gave nothing, so any older cached copy is used regardless of age.
				result = fragment.readCache(cacheDir, name, false, timeout);

			} else {
				// Only a non-empty response is written, so a failed fetch never overwrites good
				// cached text.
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
			categories = fragment.parseCategoriesWithTitle(result);
		}
		
		return categories;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Category> result) {
		deliverResult(result);
	}
	
	/**
	 * Runs on the UI thread after doInBackground; the listener gets the load id and the list,
	 * which may be null.
	 */
	protected void deliverResult(ArrayList<Category> result) {
    	super.onPostExecute(result);
		if (fragment.listener != null) {
			fragment.listener.onCategoriesLoaded(fragment.loadId, result);
		}
		
		fragment.removeFragment(fragment.loadTag);
	}

	@Override
	protected ArrayList<Category> doInBackground(Void... params) {
		return loadColorCategories(params);
	}

}
