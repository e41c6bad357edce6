/*
 * Sends an add-to-collection request off the UI thread and turns the server's reply into a login
 * prompt, a success toast or a failure toast on the owning activity. doInBackground hands the URL
 * and body to the blocking HTTP request, and onPostExecute passes the response string to the
 * result handler on the UI thread.
 */
package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvelin.lib.net.ApiLogger;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCollectionTask extends AsyncTask<String, Void, String> {

final BookmarkPreviewActivity activity;
	
	public AddToCollectionTask(BookmarkPreviewActivity a) {
		this.activity = a;
	}

	@Override
	protected String doInBackground(String... params) {
		return sendAddToCollectionRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleAddToCollectionResult(result);
		
	}
	
	/**
	 * params needs at least two entries: index 0 is the URL and index 1 the request body.
	 */
	protected String sendAddToCollectionRequest(String[] params) {
		String url = params[0];
		String body = params[1];
		return HttpRequester.request(url, body);
	}

	protected void handleAddToCollectionResult(String result) {
		super.onPostExecute(result);
		
		// A null or empty response shows nothing, not even the failure toast.
		if (!TextUtils.isEmpty(result)) {
			ApiLogger.log(result);
			
			String resultCode = "1";
			
			try {
				JSONObject jobj = new JSONObject(result);
				resultCode = AppUtils
						.getStringOrEmpty(jobj, "result_code");
				
			} catch (JSONException e) {				
				e.printStackTrace();
				// A reply that is not JSON becomes "", which matches neither "-1" nor "1" and so
				// shows the failure toast.
				resultCode = "";
			}

			if (resultCode.equals("-1")) {
				this.activity.showLoginDialog();
			} else if (resultCode.equals("1")) {
				Toast.makeText(this.activity.getApplicationContext(), StringResources.text_toast_addtocollection_success, Toast.LENGTH_SHORT).show();				
			} else {
				Toast.makeText(this.activity.getApplicationContext(), StringResources.text_toast_addtocollection_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
