/*
 * Shows the signed-in account's uploaded wallpapers in a thumbnail grid, with page loading, a
 * thumbnail-size menu and a multi-select action mode for deleting. onCreate sets up the toolbar
 * and data manager and picks a column count. On first start it also adds the grid fragment and
 * loads page 1. The grid then calls onLoadPage for more pages, which the data manager fetches into
 * that fragment. Selection changes come back through onSelectionCountChanged and
 * onMultiSelectChanged, which drive the action mode and its subtitle.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.MenuIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;
import com.solvelin.wpcasa.cache.CommentListener;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.util.AppUtils;

public class UploadWallpaperActivity extends LoginActivity implements SelectionListener, PageLoadListener {
	
	/**
	 * Account whose uploads are listed, passed to every page fetch.
	 */
	private String accountId;
	// The shared preferences instance
	SharedPreferences prefs;
	// The thumb grid instance
	private ThumbGridFragment thumbFragment;
	// The data loader for the thumb grid
	private WpcasaDataManager dataManager;
	// The thumbnail size
	int thumbSize;
	// Instance of the menu item button
	MenuItem thumbSizeItem;
	
	/**
	 * Only read in this class; onSelectionCountChanged skips the subtitle while it is null.
	 */
	ActionMode actionMode;
	/**
	 * Built once with this activity and reused each time selection mode starts.
	 */
	private ActionMode.Callback actionModeCallback = new ActionModeCallback(this);
	
	// Confirmation dialog box for the thumb grid size
	private Dialog createThumbSizeDialog() {
		// The index passed to ThumbSizeListener follows this order: 0 is big, 1 is small and 2 is
		// portrait.
		final String[] items = new String[]{
				(String) getText(StringResources.button_thumbsize_big),
				(String) getText(StringResources.button_thumbsize_small),
				(String) getText(StringResources.button_thumbsize_portrait)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(StringResources.pref_title_thumb_size));
		builder.setItems(items, new ThumbSizeListener(this));
		return builder.create();
	}
	
	// Trigger the grid view to set the size
	final void applyThumbSize() {
		// Does nothing until the grid fragment exists.
		if (thumbFragment != null) thumbFragment.setColumns(thumbSize);
	}
	
	public void startSelectionMode() {
		startSupportActionMode(actionModeCallback);
	}

	@Override
	public void onSelectionCountChanged(int count) {
		String subtitle;
		// There are three wordings, for none, one or many; in the last the count is formatted in,
		// so 4 gives the multi-item text with 4.
		if (count == 0) {
			subtitle = getString(StringResources.text_no_item_selected);
		} else if (count == 1) {
			subtitle = getString(StringResources.text_one_item_selected);
		} else {
			subtitle = String.format(getString(StringResources.text_multi_item_selected), count);
		}
		if (actionMode != null) {
			actionMode.setSubtitle(subtitle);
		}
	}

	@Override
	public void onMultiSelectChanged(int action) {
		// Only action 1 starts the action mode; other values are ignored here.
		if (action == 1) {
			startSupportActionMode(actionModeCallback);
		}
	}
	
	public ThumbGridFragment getThumbGrid() {
		return (ThumbGridFragment) getSupportFragmentManager().findFragmentByTag("thumb_grid");
	}
	
	@Override
	public void onLoadPage(int pageNum) {
		// Category 2 matches the grid_category set on the fragment, and the results go straight to
		// the grid fragment.
		dataManager.fetchUserItems(2, pageNum, accountId, thumbFragment);
	}

	@Override
	public void onScrollIdle(int category, int position, String itemId) {
		
	}
	
	// The general app's APIs
	WpcasaApplication api;
	private ActionBar actionBar;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WpcasaApplication.getInstance(this);
		api.sendScreenView("/user/get_item");

		setContentView(LayoutIds.activity_uploadgrid);
		this.setTitle(getString(StringResources.cat_by_upload));

		// Set up the toolbar
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setLogo(DrawableResources.ic_action_upload);
		
		accountId = getAccountId();
		// Init the image loader
		dataManager = WpcasaDataManager.initialize(getApplicationContext(), api.rootCategoryId);
		// The cache is cleared on every creation, including recreation after rotation.
		dataManager.clearCache();
		
		// The default thumbnail size
		prefs = PreferenceManager.getDefaultSharedPreferences(UploadWallpaperActivity.this);
		Resources res = getResources();
		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the column count comes from the screen width in pixels; in portrait it
			// comes from the saved preference, which defaults to 2.
			thumbSize = AppUtils.columnsFor(res.getDisplayMetrics().widthPixels);
		} else {
			thumbSize = Integer.parseInt(prefs.getString("thumb_size", "2"));
		}
		
		// Retrieve the grid fragment
		thumbFragment = (ThumbGridFragment) getSupportFragmentManager().findFragmentByTag("thumb_grid");
		// The fragment is not init if it's null, create the new one.
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Thumb grid is null on first start up
		if (thumbFragment == null) {
			thumbFragment = new ThumbGridFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("grid_category", 2);
			bundle.putInt("colums", thumbSize);
			bundle.putString("Admob_id", api.adUnitIdInterstitial);
			bundle.putString("thumb_dir", "temp");
			bundle.putString("preview_activity", BookmarkPreviewActivity.class.getName());
			thumbFragment.setArguments(bundle);
			ft.replace(ViewIds.UploadFrameLayout, thumbFragment, "thumb_grid");
			ft.commit();
			// The first page is requested only on first start; a recreated activity reuses the
			// fragment found by its tag and requests nothing.
			onLoadPage(1); // Load the first page now
		}
		// Assign the page listener
		thumbFragment.setPageListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(MenuIds.upload, menu);

		thumbSizeItem = menu.findItem(ViewIds.saved_thumbsizebutton);
		// Values 3, 2 and -3 map to the small, big and portrait titles; any other value leaves the
		// title from the menu resource.
		if (thumbSize == 3) {
			thumbSizeItem.setTitle(StringResources.button_thumbsize_small);
		} else if (thumbSize == 2){
			thumbSizeItem.setTitle(StringResources.button_thumbsize_big);
		} else if (thumbSize == -3) { 
			thumbSizeItem.setTitle(StringResources.button_thumbsize_portrait);
		}
		
		// If landscape mode	
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Hide the button
			thumbSizeItem.setVisible(false);
		}
		
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataManager!=null) {
			// Unregisters the comment listener on the shared data manager when the activity goes
			// away.
			dataManager.setCommentListener((CommentListener) null);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == ViewIds.saved_thumbsizebutton) {
			// The select grid size dialog box
			Dialog dialog = createThumbSizeDialog();
			dialog.show();
		} else if (item.getItemId() == ViewIds.upload_delete) {
			// Starts the action mode, shows the zero-selection subtitle at once, then switches the
			// grid to multi-select.
			startSelectionMode();
			onSelectionCountChanged(0);
			ThumbGridFragment grid = getThumbGrid();
			if (grid != null) grid.setMultiSelect(true);
		} else {
			// Unhandled items return false so that other handlers can process them.
			handled = false;
		}
		return handled;
	}
	
}
