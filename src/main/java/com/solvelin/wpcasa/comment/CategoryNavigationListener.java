/*
 * Responds to a pick in the action bar's root category spinner. It cancels any running load, saves
 * the picked position, switches the activity's root category, and restarts the grid at page 1. It
 * works directly on CommentActivity's package-visible fields (commentLoader, prefs, gridCategory,
 * gridFragment, rootCatId). The activity must therefore set these up before it turns on list
 * navigation.
 */
package com.solvelin.wpcasa.comment;

import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar.OnNavigationListener;

import com.solvelin.wpcasa.ArrayResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.bookmark.BookmarkPreviewActivity;
import com.solvelin.wpcasa.profile.ViewProfileActivity;

class CategoryNavigationListener implements OnNavigationListener {

	final CommentActivity activity;
	
	CategoryNavigationListener(CommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The task is cancelled with interruption so that a page from the previous category is not
		// delivered to the grid after the switch.
		AsyncTask task = activity.commentLoader.getRunningTask();
		if(task != null) {
			task.cancel(true);
		}
		// The spinner position indexes this id array, so its entries must line up by position with
		// the root_cat_name names. For example, picking position 2 makes rootCatIds[2] the new
		// root category.
		String[] rootCatIds = activity.getResources().getStringArray(ArrayResources.id_rootcat);
		Editor edit = activity.prefs.edit();
		// The shared position is always stored. Categories 6 and 5 also keep their own keys, which
		// showRootCategoryNavigation reads back.
		edit.putInt("last_visited_root_cat", itemPosition).commit();
		if(activity.gridCategory == 6) {
			activity.prefs.edit().putInt("last_visited_root_cat6", itemPosition).commit();
		} else if(activity.gridCategory == 5) {
			activity.prefs.edit().putInt("last_visited_root_cat5", itemPosition).commit();
		}
		activity.rootCatId =  rootCatIds[itemPosition];
		activity.commentLoader.setCategoryId(rootCatIds[itemPosition]);
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Same fragment setup as CommentActivity.setUpGrid; keep the two in step.
		if(activity.gridFragment == null) {
			activity.gridFragment = new CommentGridFragment();
			Bundle args = new Bundle();
			args.putString("preview_activity", BookmarkPreviewActivity.class.getName());
			args.putString("view_profile_activity", ViewProfileActivity.class.getName());
			args.putInt("grid_category", activity.gridCategory);
			if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				args.putInt("colums", 3);
			} else {
				args.putInt("colums", 2);
			}
			args.putString("Admob_id", activity.appSettings.adUnitIdInterstitial);
			args.putString("thumb_dir", "temp");
			activity.gridFragment.setArguments(args);
			transaction.replace(ViewIds.UploadFrameLayout, activity.gridFragment, "comment_grid");
			transaction.commit();
		}
		// These calls run whether or not the fragment was just created, so the grid is cleared and
		// page 1 is requested for the new category.
		activity.gridFragment.reset();
		activity.gridFragment.setListener(activity);
		activity.onLoadPage(1);
		return true;
	}

}
