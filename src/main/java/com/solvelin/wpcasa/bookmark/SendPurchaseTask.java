package com.solvelin.wpcasa.bookmark;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task of a TaskFragment tagged "send_purchase_data". Params: url, form body. Posts the purchase;
 * a reply with result_code 1 marks it sent (pref "send_purchase_data"). The reply goes to the
 * fragment's ActivityListener.
 */
class SendPurchaseTask extends AsyncTask<String, Void, String> {
	final TaskFragment fragment;
	final Context appContext;

	SendPurchaseTask(TaskFragment f) {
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
			if (result != null && AppUtils.getIntOrZero(new JSONObject(result), "result_code") == 1) {
				PreferenceManager.getDefaultSharedPreferences(appContext).edit()
						.putBoolean("send_purchase_data", true).commit();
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
