package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvelin.lib.net.ApiLogger;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit/Rename collection task<br>
 * Return : Result code read from the JSON response
 * */
class EditCollectionTask extends AsyncTask<String, Void, String>{
    
	final NewThumbListActivity activity;
	
	EditCollectionTask (NewThumbListActivity thumblistactivity){
		activity	= thumblistactivity;
    }
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(String... params) {
		
		// Expects at least two params, URL first and form body second. Fewer throws
		// ArrayIndexOutOfBoundsException on the worker thread.
		return postRequest (params[0], params[1]);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	protected void onPostExecute(String result) {
		handleResult (result);
	}
	
	protected String postRequest (String url, String formData){
		return HttpRequester.request(url, formData);	
	}

	/**
	 * Runs on the UI thread through onPostExecute. Codes are compared as strings: "1" means
	 * success, "4" a duplicate title and "-1" a denial. Any other value shows the failure toast.
	 */
	protected void handleResult (String result){
		super.onPostExecute (result);

		ApiLogger.log(result);
		// Starts as "1"; a missing reply or one that is not JSON is handled as a failure.
		String resultCode = "1";
        try {
            JSONObject jobj	= new JSONObject (result);
            resultCode = AppUtils.getStringOrEmpty(jobj, "result_code");
        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = "";
        } catch (NullPointerException e) {
            resultCode = "";
        }

        if (resultCode.equals("1")){
            // commit() writes synchronously, on the UI thread, before the toast appears.
            activity.prefs.edit().putBoolean("have_edit_collection", true).commit();
            Toast.makeText(activity.getApplicationContext(), StringResources.text_toast_editcollection_success, Toast.LENGTH_SHORT).show();
			
			// TextUtils.isEmpty treats null and "" alike, and in both cases the title stays as it
			// was.
			if (!TextUtils.isEmpty(activity.newCollectionTitle)){
                activity.title = activity.newCollectionTitle;
                activity.getSupportActionBar().setTitle(activity.title);
			}
		}
		else {
            if (resultCode.equals("4")){
                Toast.makeText(activity.getApplicationContext(), StringResources.text_toast_rename_duplicate_title, Toast.LENGTH_SHORT).show();
			}
			else if (resultCode.equals("-1")){
                activity.onRequestDenied();
			}
			else {
                Toast.makeText(activity.getApplicationContext(), StringResources.text_toast_editcollection_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
