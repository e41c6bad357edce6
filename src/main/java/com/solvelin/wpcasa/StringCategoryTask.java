/*
 * Parses JSON text already held by the fragment on a background thread, with no network or cache,
 * and delivers the category list to the fragment's listener on the UI thread before removing the
 * fragment.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;

import com.solvelin.wpcasa.util.Category;

import java.util.ArrayList;

class StringCategoryTask extends AsyncTask<String, Void, ArrayList<Category>>{
	final CategoryFragment fragment;

	StringCategoryTask(CategoryFragment categoryFragment) {
		fragment = categoryFragment;
	}
	
	protected ArrayList<Category> loadStringCategories(String... args){
		// The single parameter is the fragment's jsonText, read from ARG_JSON_STRING.
		String fromJson = args[0];
		// All category fields are read; malformed JSON gives null.
		return fragment.parseDetailedCategories(fromJson);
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
		return loadStringCategories(params);
	}

}
