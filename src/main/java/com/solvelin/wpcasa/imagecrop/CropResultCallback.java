package com.solvelin.wpcasa.imagecrop;

import android.util.Log;
import android.view.View;

import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.api.ResultCallback;

/**
 * Shows the result of a crop request and closes the activity.
 */
final class CropResultCallback implements ResultCallback<String> {
	/** The activity. */
	final ImageMeasureActivity activity;

	/**
	 * Instantiates a new CropResultCallback.
	 * 
	 * @param activity
	 *            The activity.
	 */
	CropResultCallback(final ImageMeasureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final String results) {
				
		
		Log.i("result_code","="+results);
		activity.progressBar.setVisibility(View.INVISIBLE);
			// Only "1" counts as success. A null or any other value shows the failure toast.
			if("1".equals(results))
			{					
				activity.showToast(activity.getString(StringResources.toast_crop_success));									
			}
			else {
				activity.showToast(activity.getString(StringResources.toast_crop_fail));
			}
			// The activity closes whether the crop succeeded or failed.
			this.activity.onBackPressed();	
		
	}
}
