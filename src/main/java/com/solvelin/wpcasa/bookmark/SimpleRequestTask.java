/*
 * Sends one request with URL params[0] and body params[1] off the UI thread and does nothing with
 * the reply beyond calling the base AsyncTask callback.
 */
package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;

class SimpleRequestTask extends AsyncTask<String, Void, String> {

final BookmarkPreviewActivity activity;
	
	SimpleRequestTask(BookmarkPreviewActivity a) {
		this.activity = a;
	}

	@Override
	protected String doInBackground(String... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleRequestResult(result);
	}

	protected String sendRequest(String[] params) {
		return HttpRequester.request(params[0], params[1]);
	}

	protected void handleRequestResult(String result) {
		super.onPostExecute(result);
	}
}
