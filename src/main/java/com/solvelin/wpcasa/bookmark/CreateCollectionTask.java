/*
 * Sends a create-collection request in the background and reacts on the UI thread to the code the
 * server returns. The code can show a failure toast, report that the collection exists and reopen
 * the add dialog, ask for login, or store the code as the selected collection. Storing goes to the
 * activity's shared preferences.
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

class CreateCollectionTask extends AsyncTask<String, Void, String> {

	final BookmarkPreviewActivity activity;
	
	CreateCollectionTask(BookmarkPreviewActivity a) {
		this.activity = a;
	}

	@Override
	protected String doInBackground(String... params) {
		return sendCreateCollectionRequest(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleCreateCollectionResult(result);
	}
	
	protected String sendCreateCollectionRequest(String[] params) {
		String url = params[0];
		String body = params[1];
		return HttpRequester.request(url, body);
	}
	
	protected void handleCreateCollectionResult(String result) {
		super.onPostExecute(result);
		
		if (!TextUtils.isEmpty(result)) {
			ApiLogger.log(result);
			
			// The "result_code" value is used as a collection id. "0" means failure, "2" means the
			// collection exists, "-1" means login is needed, and any other value is taken as the
			// new collection's id.
			String collectionId = "1";
			
			try {
				JSONObject jobj = new JSONObject(result);
				collectionId = AppUtils
						.getStringOrEmpty(jobj, "result_code");
				
			} catch (JSONException e) {				
				e.printStackTrace();
				// An unparsable reply is forced to "0" so it takes the failure branch.
				collectionId = "0";
			}
			
			if (collectionId.equals("0")) {
				Toast.makeText(this.activity.getApplicationContext(), StringResources.text_toast_createcollectionfailed, Toast.LENGTH_SHORT).show();				
			} else if (collectionId.equals("2")) {
				Toast.makeText(this.activity.getApplicationContext(), StringResources.text_toast_collectionexist, Toast.LENGTH_SHORT).show();
				this.activity.showAddToCollectionDialog();
				
			} else if (collectionId.equals("-1")) {
				this.activity.showLoginDialog();
			} else {
				// With prefs null nothing is stored, but the success toast still appears. For
				// example, {"result_code":"57"} stores "57" under previous_select_collection_id.
				if (this.activity.prefs != null) {
					this.activity.prefs.edit().putBoolean(
							"write_collection_to_cache",
							false).commit();
					this.activity.prefs.edit().putString("previous_select_collection_id", collectionId)
							.commit();
						
				}
				 Toast.makeText(this.activity.getApplicationContext(),
				 StringResources.text_toast_addtocollection_success,Toast.LENGTH_SHORT).show();
			}
		}
	}
}
