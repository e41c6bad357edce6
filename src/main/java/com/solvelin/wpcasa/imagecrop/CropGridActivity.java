/*
 * Shows a paged thumbnail grid of items that need cropping, with a column count taken from a saved
 * setting or from the screen width, and lets the user change that count from the menu. onCreate
 * builds or reuses the grid fragment, registers itself as the fragment's page listener and
 * requests page 1 only for a new fragment. Each later onLoadPage starts a task whose results go
 * straight to the fragment. The column value in thumbSize is shared with ThumbSizeClickListener,
 * which writes it, retitles thumbSizeItem and calls applyThumbSize, and with onCreateOptionsMenu,
 * which picks the menu title from it.
 */
package com.solvelin.wpcasa.imagecrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.AppConfig;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.MenuIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;
import com.solvelin.wpcasa.api.data.response.ItemListResponse;
import com.solvelin.wpcasa.api.data.task.PageLoadTask;
import com.solvelin.wpcasa.bookmark.PageLoadListener;
import com.solvelin.wpcasa.bookmark.ThumbGridFragment;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.util.AppUtils;

public class CropGridActivity extends LoginActivity implements PageLoadListener{
	/**
	 * Column setting: 2, 3 or -3 from the dialog or the saved preference, or a count derived from
	 * screen width in landscape.
	 */
	int thumbSize;
	SharedPreferences prefs;
	MenuItem thumbSizeItem;
	private ActionBar actionBar;
	private String accountId;
	private boolean includeAnime;
	/** The thumbnail grid of items that need cropping. */
	private ThumbGridFragment thumbGridFragment;

	/**
	 * Does nothing when no grid fragment has been created or found yet; the value then stays only
	 * in thumbSize.
	 */
	final void applyThumbSize(){
		if (thumbGridFragment!=null)
			thumbGridFragment.setColumns(thumbSize);

	}

	private Dialog createThumbSizeDialog(){
		// Item order must match the index mapping in ThumbSizeClickListener: 0 is big (2), 1 is
		// small (3), 2 is portrait (-3).
		String[] items = new String[3];
		items[0] = (String)getText(StringResources.button_thumbsize_big);
		items[1] = (String)getText(StringResources.button_thumbsize_small);
		items[2] = (String)getText(StringResources.button_thumbsize_portrait);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(StringResources.pref_title_thumb_size));
		builder.setItems(items, new ThumbSizeClickListener(this));
		return builder.create();
	}



	@Override
	public void onScrollIdle(int category, int position, String itemId) {

	}

	@Override
	public void onLoadPage(int page) {
		Log.i("onloadpage",String.valueOf(page));
		// Excluded categories are sent only when the root category is "0"; any other root sends an
		// empty exclude list.
		final String excludeCatIds = (config.rootCategoryId.equals("0")) ? AppConfig.buildExcludeCatIds(prefs) : "";
		final PageLoadTask task = new PageLoadTask<ItemListResponse>(ItemListResponse.class, 
				this.getApplicationContext(), this.config.rootCategoryId, 7);
		// Results go to the grid fragment rather than this activity; the category value 7 is the
		// same one given to the fragment as grid_category.
		task.setPageListener(thumbGridFragment);
		task.execute("http://api.example/community/get_needcrop?page=%s&Rootcatid=%s&exclude_cat_ids=%s", String.valueOf(page), this.config.rootCategoryId, excludeCatIds);
	}
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	WpcasaApplication config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.config = WpcasaApplication.getInstance(this);
		setContentView(LayoutIds.activity_uploadgrid);
		setTitle(getString(StringResources.title_crop_contribution));
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(DrawableResources.ic_action_crop);
		accountId = getAccountId();
		// Get instance of dataCache
		dataCache = WpcasaDataManager.initialize(getApplicationContext(), this.config.rootCategoryId);
		// clearCache runs on every onCreate, including recreation after a configuration change.
		dataCache.clearCache();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		includeAnime = prefs.getBoolean("search_include_anime", true);
		// Sets the number of grid columns
		final Resources r = getResources();

		// Landscape ignores the saved setting and derives columns from the screen width; portrait
		// parses the string saved by ThumbSizeClickListener, defaulting to "2".
		if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			thumbSize = AppUtils.columnsFor(r.getDisplayMetrics().widthPixels);
		}
		else
		{
			thumbSize = Integer.parseInt(prefs.getString("thumb_size","2"));
		}

		// After recreation the fragment manager returns the tagged fragment, so the new-fragment
		// branch and its page-1 load are skipped.
		thumbGridFragment = (ThumbGridFragment) getSupportFragmentManager().findFragmentByTag("thumb_grid");
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Pull the thumbnail grid fragment
		if (null == thumbGridFragment) {
			thumbGridFragment = new ThumbGridFragment();
			final Bundle b = new Bundle();
			Log.i("Yes", "fragment =null");
			b.putInt("grid_category", 7);
			b.putInt("colums", thumbSize);
			b.putString("Admob_id", this.config.adUnitIdInterstitial);
			b.putString("thumb_dir", "temp");
			b.putString("preview_activity", ImageMeasureActivity.class.getName());
			thumbGridFragment.setArguments(b);
			ft.replace(ViewIds.UploadFrameLayout, thumbGridFragment, "thumb_grid");
			ft.commit();
			//Pull first page
			onLoadPage(1);
		}
			
		// Runs for both new and restored fragments, so page requests reach this activity instance.
		thumbGridFragment.setPageListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.upload, menu);

		thumbSizeItem = menu.findItem(ViewIds.saved_thumbsizebutton);
		// A landscape count other than 2, 3 or -3 leaves the default title; the item is hidden in
		// landscape anyway.
		if (thumbSize == 3) {
			thumbSizeItem.setTitle(StringResources.button_thumbsize_small);
		} else if (thumbSize == 2) {
			thumbSizeItem.setTitle(StringResources.button_thumbsize_big);
		} else if (thumbSize == -3) {
			thumbSizeItem.setTitle(StringResources.button_thumbsize_portrait);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			thumbSizeItem.setVisible(false);
		}

		// The delete item from the shared menu resource is hidden on this screen.
		menu.findItem(ViewIds.upload_delete).setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == ViewIds.saved_thumbsizebutton) {
			createThumbSizeDialog().show();
		} else {
			// Returning false lets other handlers process items this method does not recognize.
			handled = false;
		}

		return handled;
	}

	private WpcasaDataManager dataCache;
}
