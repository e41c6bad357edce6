/*
 * Handles picks in the action bar's root-category list: it records the chosen position in
 * preferences, sets activity.catId to the matching id from the id_rootcat array and rebuilds the
 * thumbnail grid. Changing category cancels the running thumb load and resets the page to 1 and
 * clears the page history.
 */
package com.solvelin.wpcasa;

import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;

class RootCategoryNavListener implements ActionBar.OnNavigationListener {
	final NewThumbListActivity activity;
	
	RootCategoryNavListener(NewThumbListActivity n) {
		activity = n;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (activity.previousPos != itemPosition) {
			AsyncTask task = activity.thumbLoader.getRunningTask();
			if (task != null) task.cancel(true);
		}
	    
		String rootCats[] = activity.getResources().getStringArray(ArrayResources.id_rootcat);
	    activity.prefs.edit().putInt("last_visited_root_cat", itemPosition).commit();
	    // Under the by_date thumb category, the choice is also saved under a separate key.
	    if (activity.thumbCatId != null && activity.thumbCatId.equals("by_date")) {
	    	activity.prefs.edit().putInt("last_visited_root_cat999", itemPosition).commit();
	    }
	    activity.catId = rootCats[itemPosition];
	    if (activity.gridFragment != null && activity.currentPos != itemPosition) {
	    	Log.e("NewThumbListActivity", "fragment reset");
	    	activity.gridFragment.reload();
	    	activity.page = 1;
	    	activity.pageHistory.clear();
	    }
	    
	    // currentPos is updated only after the comparison above, which needs the old value.
	    activity.currentPos = itemPosition;
	    ActivityCompat.invalidateOptionsMenu(activity);
	    activity.setUpGrid();
	    
	    return true;
	}
	
}
