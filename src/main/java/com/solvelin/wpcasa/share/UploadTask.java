package com.solvelin.wpcasa.share;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solvelin.wpcasa.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Sends the photo (params: upload url, file path) as the multipart part "userfile". The server
 * answers a JSON object whose "result_code" is 1 on success.
 */
class UploadTask extends AsyncTask<String, Void, Boolean> {
	final ShareDialogFragment fragment;

	UploadTask(ShareDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String response = AppUtils.uploadBitmap(params[0], "userfile", new File(params[1]).getName(),
				BitmapFactory.decodeFile(params[1]));
		try {
			return AppUtils.getIntOrZero(new JSONObject(response.substring(Math.max(0, response.indexOf('{')))),
					"result_code") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// Nothing to report to when the form is already gone.
		if (fragment.getActivity() != null) {
			fragment.onUploaded(success);
		}
	}
}
