/*
 * Fetches the profile body from one URL off the UI thread and hands the raw text, null or not, to
 * the activity's showProfile on the UI thread.
 */
package com.solvelin.wpcasa.profile;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;

/**
 * GETs the profile of the user shown by ViewProfileActivity.
 */
class ProfileLoadTask extends AsyncTask<String, Void, String> {
	final ViewProfileActivity activity;

	ProfileLoadTask(ViewProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... urls) {
		return HttpRequester.requestString(urls[0]);
	}

	@Override
	protected void onPostExecute(String body) {
		activity.showProfile(body);
	}
}
