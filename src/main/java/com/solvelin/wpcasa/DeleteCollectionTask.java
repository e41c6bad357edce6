/*
 * Sends a delete request for one collection in the background, then tells the user the outcome and
 * makes the collection list refetch from page 1. postDeleteRequest expects the URL in args[0] and
 * the form query in args[1], which is how MyCollectionFragment.deleteCollection passes them. The
 * reset in handleDeleteResult runs whatever the response, even when it is empty and no toast is
 * shown.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solvelin.lib.net.ApiLogger;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

//////////////////////////////////////////////////
// 	ASYNCTASK: DELETE COLLECTION
//	
class DeleteCollectionTask extends AsyncTask<String, Void, String> {
    final MyCollectionFragment fragment;

    DeleteCollectionTask(MyCollectionFragment f) {
        super();
        fragment = f;
    }

    protected String postDeleteRequest(String... args) {
    	return HttpRequester.request(args[0], args[1]);
    }

    protected void handleDeleteResult(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            ApiLogger.log(result);
            
            // Starts as "1"; a body that is not valid JSON shows the failure toast.
            String resultCode = "1";
            try {
                JSONObject resp = new JSONObject(result);
                resultCode = AppUtils.getStringOrEmpty(resp, "result_code");
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = "";
            }
            
            if (resultCode.equals("1")) {
                Toast.makeText(fragment.appContext, StringResources.text_toast_delcollection_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.appContext, StringResources.text_toast_delcollection_failed, Toast.LENGTH_SHORT).show();
            }
        }
        
		// prefs may still be null at this point, so the fragment's default preferences are fetched
		// on demand.
		if (fragment.prefs == null) {
			fragment.prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
		}

		// Clearing rec_del_collection_id keeps onResume from sending the same delete again.
		fragment.prefs.edit().putBoolean("write_collection_to_cache", false).commit();
		fragment.prefs.edit().putString("rec_del_collection_id", "").commit();
		
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.listView.setVisibility(View.INVISIBLE);
		
		// The list, page counter and loadedPages are reset together, so the loadPage(1) result
		// fills an empty list and onScroll does not skip pages that were marked loaded in the old
		// list.
		if (fragment.collections != null) {
			fragment.collections.clear();
		}

		if (fragment.loadedPages != null) {
			fragment.loadedPages.clear();
		}
		
		fragment.page = 0;
		fragment.hasNextPage = true;
		fragment.loadPage(1);
    }

    @Override
    protected String doInBackground(String... args) {
        return postDeleteRequest(args);
    }

    @Override
    protected void onPostExecute(String result) {
        handleDeleteResult(result);
    }

}
