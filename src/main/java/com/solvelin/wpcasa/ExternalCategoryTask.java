/*
 * Loads the detailed category list for one id through four sources in turn: a cached copy under an
 * hour old, the network, any older cached copy, and finally a raw resource packaged with the app.
 * The first non-empty text is parsed with all category fields and delivered to the fragment's
 * listener on the UI thread, after which the fragment is removed.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.AppUtils;
import com.solvelin.wpcasa.util.Category;

import java.io.File;
import java.util.ArrayList;

class ExternalCategoryTask extends AsyncTask<String, Void, ArrayList<Category>>{
	private File cacheDir;
	private String cacheName;
	final CategoryFragment fragment;

	ExternalCategoryTask(CategoryFragment categoryFragment) {
		fragment = categoryFragment;
	}
	
	/**
	 * Returns fresh cached text, else the network response, which is then cached, else stale
	 * cached text; null when all three fail.
	 */
	private String fetchCategoryText(String id, File cacheDir, String cacheName) {
		// 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour.
		String result = fragment.readCache(cacheDir, cacheName, true, 1 * 60 * 60 * 1000);

		if (TextUtils.isEmpty(result)) {

			// The app's version code goes into the query together with the id and the locale as
			// e.g. "en_US".
			int ver = AppUtils.getVersionCode(fragment.context);
			
			String url = String.format("http://cdn.appmox.wallpapercasa.com/cat/?id=%s&lang=%s&version=%s", id, fragment.language + "_" + fragment.country, ver);
			result = HttpRequester.requestString(url);

			if (TextUtils.isEmpty(result)) {
				result = fragment.readCache(cacheDir, cacheName, false, 1 * 60 * 60 * 1000);

			} else {
				// Only a non-empty response is written, so a failed fetch leaves the cache intact.
				fragment.writeCache(result, cacheDir, cacheName);
			}
		}
		return result;

	}

	/**
	 * Only args[0], the category id, is read here; it names the cache file, e.g. id "12" gives
	 * "cat_12.txt".
	 */
	protected ArrayList<Category> loadExternalCategories(String... args) {
		String id = args[0];
		ArrayList<Category> categories = null;
		String result;

		cacheName = "cat_" + id + ".txt";
		cacheDir = new File(fragment.context.getCacheDir() + "/" + fragment.language + "_" + fragment.country);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		result = null;
		if (TextUtils.isEmpty(result)) {
			result = fetchCategoryText(id, cacheDir, cacheName);
		}

		if (TextUtils.isEmpty(result)) {
			// Last resort when neither cache nor network gave text: the raw resource cat_<id>.
			result = fragment.loadRawCategories(id);
		}

		// Unlike the other tasks, a body of "0" is not treated specially here and goes to the
		// parser.
		if (!TextUtils.isEmpty(result)) {
			categories = fragment.parseDetailedCategories(result);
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
		return loadExternalCategories(params);
	}

}
