package com.solvelin.wpcasa.bookmark;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task of a TaskFragment tagged "check_purchase". Params: url, form body. Asks the server about a
 * purchase already sent: result_code 1 means valid; a reply with any other code marks the app as
 * not purchased (pref "purchased_app"), so the ad screens show ads again. No reply changes nothing.
 * The reply goes to the fragment's ActivityListener.
 */
class CheckPurchaseTask extends AsyncTask<String, Void, String> {
	final TaskFragment fragment;
	final Context appContext;

	CheckPurchaseTask(TaskFragment f) {
		fragment = f;
		appContext = f.getActivity().getApplicationContext();
	}

	@Override
	protected String doInBackground(String... params) {
		return HttpRequester.request(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (result != null && AppUtils.getIntOrZero(new JSONObject(result), "result_code") != 1) {
				PreferenceManager.getDefaultSharedPreferences(appContext).edit()
						.putBoolean("purchased_app", false).commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (fragment.activityListener != null) {
			fragment.activityListener.onTaskResult(fragment.tag, result);
		}
		fragment.removeFragment(fragment.getFragmentManager(), fragment.tag);
	}
}
