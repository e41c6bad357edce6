/*
 * Sends a report request in the background. On the UI thread it shows a success toast when
 * result_code is 1, and otherwise shows the server's result_msg.
 */
package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ReportTask extends AsyncTask<String, Void, String> {

final BookmarkPreviewActivity activity;
	
	ReportTask(BookmarkPreviewActivity a) {
		this.activity = a;
	}

	@Override
	protected String doInBackground(String... params) {
		return sendReportRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleReportResult(result);
	}

	protected String sendReportRequest(String[] params) {
		String url = params[0];
		String body = params[1];

		return HttpRequester.request(url, body);
	}

	protected void handleReportResult(String result) {
		super.onPostExecute(result);

		// Starts at 2 so that a parse failure falls to the else branch and shows an empty message.
		int resultCode = 2;
		String resultMsg = "";

		
		try {
			// Drops any text before the first "{". For example, "ok{\"result_code\":1}" becomes
			// "{\"result_code\":1}". Trailing text stays, because the group is greedy.
			result = result.replaceAll("[^\\{]*(.*)[^\\}]*", "$1");

			JSONObject jobj = new JSONObject(result);
			resultCode = AppUtils.getIntOrZero(jobj,
					"result_code");
			resultMsg = AppUtils.getStringOrEmpty(jobj,
					"result_msg");
		} catch (JSONException e) {		
			e.printStackTrace();
		}

		if (resultCode == 1) {
			Toast.makeText(
					this.activity.getApplicationContext(),
					StringResources.text_report_success,
					Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(
					this.activity.getApplicationContext(), resultMsg,
					Toast.LENGTH_SHORT).show();
		}
	}

}
