/*
 * Measures the disk size of each given cache path off the UI thread and reports the result to the
 * preference activity. onPreExecute shows a wait dialog and doInBackground measures every path.
 * onPostExecute dismisses the dialog, records nonzero sizes in the activity, and then opens dialog
 * 3, or shows a toast when nothing is cached.
 */
package com.solvelin.wpcasa;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvelin.wpcasa.lib.FileSizeUtils;

import java.io.File;

//////////////////////////////////////////////////////////////
//	ASYNCTASK: 	CACHE SIZES
//
public class CacheSizeTask extends AsyncTask<String, Void, Long[]> {
	final MyPreferenceActivity activity;
	ProgressDialog progressDialog = null;
	File cache = null;
	
	protected CacheSizeTask(MyPreferenceActivity a) {
		activity = a;				
	}
	
	/**
	 * Result slot i always matches args[i], and a path that does not exist gets 0 rather than
	 * null, so showSizes can add up every slot.
	 */
	protected Long[] calculateSizes(String... args) {
		Long[] sizes = new Long[args.length];
		long totalSize = 0;
		for (int i=0; i < args.length; i++) {
			File f = new File(args[i]);				
			if (f.exists()) {
				sizes[i] = FileSizeUtils.calculateSize(f);
				totalSize += sizes[i];
			} else {
				sizes[i] = 0L;
			}
		}
		
		return sizes;
	}
	
	protected void showSizes(Long[] result) {
		super.onPostExecute(result);
		if (progressDialog != null) progressDialog.dismiss();
		int totalSize = 0;
		for (int i=0; i < result.length; i++) {
			totalSize += result[i];
			// Only nonzero sizes are stored, keyed by path index; for example, results {0, 2048,
			// 0} put just 1 -> 2048 into cacheSizes.
			if (result[i] != 0) {
				activity.cacheSizes.put(i, result[i]);
			}
		}
		
		if (totalSize != 0) {
			activity.showDialog(3);
		} else {
			Toast.makeText(activity.getApplicationContext(), StringResources.text_no_cache, Toast.LENGTH_SHORT).show();
		}			
	}
	
	@Override
	protected Long[] doInBackground(String... args) {
		return calculateSizes(args);
	}
	
	@Override
	protected void onPostExecute(Long[] result) {
		showSizes(result);
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(StringResources.dialog_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
	}
}
