/*
 * Receives cache-deletion progress broadcasts and copies them into the preference activity. It
 * stores the current path index and the deleted-file count, then, if the progress dialog exists,
 * shows the current path and a percentage bar.
 */
package com.solvelin.wpcasa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

///////////////////////////////////////////////////////
//	BROADCAST RECEIVER: 	DELETE PROGRESS
//
class DeleteProgressReceiver extends BroadcastReceiver {
	final MyPreferenceActivity activity;
	
	DeleteProgressReceiver(MyPreferenceActivity a) {
		activity = a;
    }
	
	@Override
    public void onReceive(Context context, Intent intent) {
    	if (intent.getAction().equals("com.solvelin.wpcasa.UpdateDelProgress")) {
    		activity.currentPathIdx = intent.getIntExtra("current_path_idx", 0);
    		activity.deletedFileCount = intent.getIntExtra("current_del_files", 0);
    		
    		// The counters are saved even when no dialog is showing.
    		if (activity.progressDialog != null) {
    			TextView textView = (TextView) activity.progressDialog.findViewById(ViewIds.ClearCacheCurPathTextView);
    			ProgressBar progressBar = (ProgressBar) activity.progressDialog.findViewById(ViewIds.ClearCacheProgressBar);
    			textView.setText(String.format(activity.getString(StringResources.text_cache_cur_path), activity.cachePaths[activity.currentPathIdx]));
    			// Percent of activity.totalFileCount deleted, truncated: 30 of 120 files gives 25,
    			// and reaching 100 removes dialog 4.
    			int progress = (int) ((float) (activity.deletedFileCount * 100) / activity.totalFileCount);
    			progressBar.setProgress(progress);
    			if (progress == 100)
    				activity.removeDialog(4);
    		}
    	}
    }
}
