package com.solvelin.wpcasa.bookmark;

import android.os.AsyncTask;

import com.solvelin.lib.net.HttpRequester;

import java.io.File;

/**
 * Task of a TaskFragment tagged "download_original". Params: url, item id, cache dir, width,
 * height. The file is cacheDir/id_width_height.jpg, downloaded only when not there yet; its path
 * (null on failure) goes to the fragment's ActivityListener.
 */
class DownloadTask extends AsyncTask<String, Void, String> {
	final TaskFragment fragment;

	DownloadTask(TaskFragment f) {
		fragment = f;
	}

	@Override
	protected String doInBackground(String... params) {
		String fileName = params[1] + "_" + params[3] + "_" + params[4] + ".jpg";
		File file = new File(params[2], fileName);
		if (!file.exists() || file.length() <= 10) {
			new File(params[2]).mkdirs();
			file = HttpRequester.downloadFile(params[2], fileName, params[0]);
		}
		return file != null && file.exists() ? file.getPath() : null;
	}

	@Override
	protected void onPostExecute(String path) {
		if (fragment.activityListener != null) {
			fragment.activityListener.onTaskResult(fragment.tag, path);
		}
		fragment.removeFragment(fragment.getFragmentManager(), fragment.tag);
	}
}
