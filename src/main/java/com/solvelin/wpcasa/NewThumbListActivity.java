/*
 * Shows a paged grid of thumbnails for one category, color, date, search query or collection,
 * chosen by the intent extras. onCreate reads the extras and any saved state, prepares the
 * preferences and the data manager, and picks a sort order. It then calls setUpGrid, which
 * attaches a ThumbGridFragment and starts the first onLoadPage. onLoadPage records the server page
 * in pageHistory, cancels the loader's previous task, starts an ItemLoadTask and stores the same
 * URL template, with a page placeholder, under "_cache_url". Dialog callbacks for sort, page,
 * thumb size and collection edits reset page, pageHistory and randomMode before reloading, and the
 * scroll callbacks read them back to map grid rows to server pages.
 */
package com.solvelin.wpcasa;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.appbrain.AppBrain;
import com.solvelin.lib.login.AlertDialogFragment;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.lib.login.ResultCallback;
import com.solvelin.wpcasa.bookmark.BookmarkPreviewActivity;
import com.solvelin.wpcasa.bookmark.LongPressListener;
import com.solvelin.wpcasa.bookmark.PageLoadListener;
import com.solvelin.wpcasa.bookmark.ScrollListener;
import com.solvelin.wpcasa.bookmark.SelectionListener;
import com.solvelin.wpcasa.bookmark.ThumbGridFragment;
import com.solvelin.wpcasa.cache.GridUrlBuilder;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.data.remote.parser.ThumbParser;
import com.solvelin.wpcasa.data.remote.task.ItemLoadTask;
import com.solvelin.wpcasa.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class NewThumbListActivity extends LoginActivity implements ResultCallback, GridUrlBuilder,
		SelectionListener, PageLoadListener, ScrollListener, LongPressListener {

	/**
	 * Set to 10 in onCreate, the same number this class passes as the grid_category argument and
	 * to ItemLoadTask.
	 */
	protected int gridCategory;
	/**
	 * When true, onLoadPage ignores its argument and loads a random page instead; it is mirrored
	 * to the "_random_mode" preference and to the saved instance state.
	 */
	private boolean randomMode;
	/**
	 * Set only when the intent action is ACTION_SEARCH; title then holds the query, and onLoadPage
	 * takes its search branch first.
	 */
	private boolean searchMode;
	/**
	 * Sent to the search request as from_list, "1" when true and "0" otherwise.
	 */
	private boolean searchFromList;
	private boolean searchIncludeAnime;
	/**
	 * True when pageCount divided by 50 (floored) exceeds 10, so "600" gives 12 and true while
	 * "549" gives 10 and false; it decides whether the random sort is offered or restored.
	 */
	private boolean hasRandomPages;
	protected ThumbGridFragment gridFragment;
	/**
	 * Server page numbers as strings, in the order they were loaded, one entry per onLoadPage
	 * call; in random mode entry i belongs to grid rows i*50 through i*50+49.
	 */
	ArrayList<String> pageHistory;
	String catId;
	private String colorId;
	private String colorCode;
	/**
	 * A count that buildPageOptions and pickRandomPage divide by 50; "0", also used when parsing
	 * fails, hides the page menu item.
	 */
	private String pageCount;
	String title;
	String thumbCatId;
	/**
	 * Date filter sent as add_date when thumbCatId is "by_date".
	 */
	private String addDate;
	/**
	 * Column setting 2, 3 or -3, matched to the big, small and portrait menu titles; in landscape
	 * it comes from the screen width instead.
	 */
	private int thumbSize;
	private MenuItem pageItem;
	private MenuItem sortItem;
	private MenuItem thumbSizeItem;
	private ActionBar actionBar;
	private int logoRes;
	/**
	 * Maps sort option keys to the server's order_by values; random_button maps to "recent", so a
	 * random load still sends that order.
	 */
	private HashMap<String, String> sortKeyMap;
	/**
	 * Current server page; in random mode it is the last page picked.
	 */
	int page;
	WpcasaApplication appConfig;
	SharedPreferences prefs;
	WpcasaDataManager thumbLoader;
	/**
	 * onCreateOptionsMenu compares this with currentPos and, when they differ, resets recPage to 1
	 * before copying currentPos here.
	 */
	int previousPos;
	/**
	 * Page number shown as "P.n"; onScrollOffset updates it from pageHistory as the grid scrolls.
	 */
	private int recPage;
	int currentPos;
	ActionMode actionMode;
	String newCollectionTitle;
	private String categoryName;
	/**
	 * Item id from the last long press, sent as thumb_item_ids when the cover option is chosen.
	 */
	private String selectedIds = "";
	private int selectedCount;
	/**
	 * The order_by value used by the URL builders; onCreate sets it only outside search mode.
	 */
	private String sortOrder;
	/**
	 * Stays empty unless the root category id is "0".
	 */
	private String excludedCatIds;

	/**
	 * Does nothing unless key is "interstitial_ad"; otherwise it initializes AppBrain on every
	 * call before showing the interstitial.
	 */
	private void showInterstitialAd(String key) {
		if (key.equals("interstitial_ad")) {
			AppBrain.init(this);
			AppBrain.getAds().showInterstitial(this);
		}
	}

	/**
	 * Looks up a string resource by its name at run time, so a stored key such as "recent_button"
	 * yields its label; getIdentifier returns 0 when no string has that name.
	 */
	private int getStringResId(String selectedOption) {
		return this.getResources().getIdentifier(selectedOption,
				"string", getApplicationContext().getPackageName());
	}

	/**
	 * Label order matters: onDialogOption maps the chosen index through a fixed key list, so a
	 * label at index 2 must mean the recent sort. Both the popular and the default branch use
	 * sort_popular, and the random label is appended last, only when hasRandomPages holds.
	 */
	private String[] buildSortOptions() {
		ArrayList<String> sortList = new ArrayList<String>();
		if (title.equals(this.getString(R.string.cat_all_popular))) {
			for (String item : getResources().getStringArray(R.array.sort_popular)) {
				sortList.add(item);
			}

		} else if (title.equals(this.getString(R.string.cat_by_color))) {
			for (String item : getResources().getStringArray(R.array.sort_color)) {
				sortList.add(item);
			}
		} else {
			for (String item : getResources().getStringArray(R.array.sort_popular)) {
				sortList.add(item);
			}

		}
		if (hasRandomPages == true) {
			sortList.add(getString(R.string.random_button));
		}

		return sortList.toArray(new String[1]);
	}

	/**
	 * Lists one entry per 50 items, rounding up, so a count of "120" gives ceil(2.4) = 3 and the
	 * options "1", "2", "3".
	 */
	private String[] buildPageOptions() {
		ArrayList<String> pageList = new ArrayList<String>();
		int cnt = Integer.parseInt(pageCount);
		int pageCnt = (int) Math.ceil(cnt / 50.0);

		for (int i = 1; i <= pageCnt; i++) {
			pageList.add(i + "");
		}
		return pageList.toArray(new String[1]);
	}

	/**
	 * Picks a page from 1 to the floored count divided by 50, so "600" gives 1 to 12 and a
	 * trailing partial page is never picked. Where this class turns random mode on, hasRandomPages
	 * holds, so max is then at least 11.
	 */
	private int pickRandomPage() {
		int max = Integer.parseInt(pageCount) / 50;
		int min = 1;
		Random rand = new Random();
		return rand.nextInt(max - min + 1) + min;
	}

	/**
	 * Returns early when a dialog with this tag is already showing, so repeated taps open only
	 * one; the field is prefilled with the current title and the entered text comes back through
	 * onDialogInput under the same tag.
	 */
	private void showRenameDialog() {

		String tag = "rename_collection";
		FragmentManager fm = getSupportFragmentManager();
		AlertDialogFragment newFragment = (AlertDialogFragment) fm
				.findFragmentByTag(tag);
		if (newFragment != null) {
			return;
		}
		String hint = getString(R.string.text_edit_hint_new_name);
		String textMessage = getString(R.string.text_action_rename_collections);

		newFragment = AlertDialogFragment.newInstance(tag, textMessage, hint,
				title, false,
				InputType.TYPE_CLASS_TEXT,
				255, 2);
		newFragment.show(getSupportFragmentManager(), tag);

	}

	/**
	 * Same single-instance check as the rename dialog; the confirmation comes back through
	 * onDialogPositive with this tag.
	 */
	private void showDeleteDialog() {

		String tag = "del_collection_dlg";
		FragmentManager fm = getSupportFragmentManager();
		AlertDialogFragment newFragment = (AlertDialogFragment) fm
				.findFragmentByTag(tag);
		if (newFragment != null) {
			return;
		}

		newFragment = AlertDialogFragment.newInstance(tag,
				2, null,
				getString(R.string.text_dlg_msg_del_collection),
				true);
		newFragment.show(getSupportFragmentManager(), tag);

	}

	/**
	 * Picks the column count, then reuses a grid fragment already attached under "thumb_grid",
	 * such as one kept across recreation, and creates a new one with its arguments only when none
	 * exists. Listeners are set on every call because a reused fragment would otherwise keep
	 * reporting to the old activity instance.
	 */
	protected void setUpGrid() {

		Resources resources = getResources();
		// In landscape the column count is derived from the screen width and the saved thumb_size
		// preference is ignored; in portrait that preference is used, with "2" by default.
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int screenWidth = resources.getDisplayMetrics().widthPixels;
			thumbSize = AppUtils.columnsFor(screenWidth);
		} else {
			thumbSize = Integer.parseInt(prefs.getString("thumb_size", "2"));
		}
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		gridFragment = (ThumbGridFragment) getSupportFragmentManager()
				.findFragmentByTag("thumb_grid");
		if (gridFragment == null) {
			
			gridFragment = new ThumbGridFragment();
			Bundle args = new Bundle();
			args.putString("preview_activity", BookmarkPreviewActivity.class.getName());
			args.putInt("grid_category", 10);
			args.putInt("colums", thumbSize);
			args.putString("Admob_id", appConfig.adUnitIdInterstitial);
			args.putString("thumb_dir", "temp");
			// The user-collection flag is set only when categoryName equals the "my collection"
			// menu label.
			if(getString(R.string.text_menu_item_mycollection).equals(this.categoryName)){
				args.putBoolean("is_user_collection", true);
			}
			gridFragment.setArguments(args);
			
			ft.replace(R.id.empty, gridFragment,
					"thumb_grid");
			ft.commit();
			// Done now, so a call made before the next frame (the root-category dropdown's first
			// selection) finds this fragment instead of adding a second one.
			getSupportFragmentManager().executePendingTransactions();
		}

		gridFragment.setPageListener(this);
		gridFragment.setScrollListener(this);

		if (thumbCatId != null && thumbCatId.equals("by_date")) {
			gridFragment.setScrollListener(this);
		}
		
		// Only a fresh start loads here; after recreation pageHistory is restored and non-empty,
		// and later pages are requested by the grid through onLoadPage.
		if (page == 1 && pageHistory.size() == 0) {
			onLoadPage(1);
		}

	}

	/**
	 * Called when the grid stops scrolling on an item; it asks the data manager for the page
	 * holding that item unless the item is already cached.
	 */
	@Override
	public void onScrollIdle(int category, int position, String itemId) {

		if (thumbLoader.isCached(itemId)) {
			return;
		}

		// each page holds 50 items
		if (randomMode == true) {
			// In random mode pages are appended in random order, so the row's block of 50 indexes
			// pageHistory to find the server page. For example, position 120 gives index 2, the
			// third page loaded. This local page hides the page field.
			int pageNo = position / 50;
			String page = pageHistory.get(pageNo);
			thumbLoader.fetchPageById(category, page, itemId, null);

		} else {
			// Sequential mode turns the in-page row into an absolute item index. For example, page
			// 3 with position 7 gives 107.
			int pageNo = ((page - 1) * 50 + position);
			thumbLoader.fetchPage(category, pageNo, itemId, null);
		}
	}

	/**
	 * Shared by onMultiSelectChanged and startSelectionMode, so both enter the same selection
	 * action mode.
	 */
	private ActionMode.Callback actionModeCallback = new SelectionActionModeCallback(this);

	/**
	 * Dispatches dialog results by tag. The menu dialogs use their menu resource id as text for
	 * the tag, matching the first argument given to newInstance in onOptionsItemSelected, while
	 * the long-press dialog uses "edit_collection_image".
	 */
	@Override
	public void onDialogOption(String tag, int index, String value) {

		// Index 0, 1 and 2 give 2, 3 and -3 columns; the value is saved as the "thumb_size"
		// preference, which setUpGrid reads in portrait.
		if (tag.equals(Integer.toString(R.id.action_thumbsize))) {
			if (index == 0) {
				thumbSize = 2;
                thumbSizeItem.setTitle(R.string.button_thumbsize_big);
			} else if (index == 1) {
				thumbSize = 3;
                thumbSizeItem.setTitle(R.string.button_thumbsize_small);
			} else if (index == 2) {
				thumbSize = -3;
                thumbSizeItem.setTitle(R.string.button_thumbsize_portrait);
			}
			pageItem.setTitle("P.1");
			gridFragment.setColumns(thumbSize);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("thumb_size", thumbSize + "");
			editor.commit();
		} else if (tag.equals(Integer.toString(R.id.action_sort))) {

			// The chosen index is looked up in this fixed list, so index 2 gives recent_button and
			// order_by "recent"; this relies on the option arrays listing their labels in this
			// order.
			String[] sortKeys = { "downloads", "popular_button", "recent_button", "random_button" };
			gridFragment.clearPageHistory();
			sortOrder = sortKeyMap.get(sortKeys[index]);
            appConfig.sendScreenView(String.format("/grid/cat/%1s/%1s", catId, sortOrder));

			// Random mode is detected by the label text rather than the index; it hides the page
			// item because random pages have no single position.
			if (value.equals(getString(R.string.random_button))) {
				randomMode = true;
				pageItem.setVisible(false);
				sortItem.setTitle(getString(R.string.random_button));
				prefs.edit().putBoolean("_random_mode", randomMode).commit();

			} else {
				randomMode = false;
				pageItem.setVisible(true);
				pageItem.setTitle("P.1");
				sortItem.setTitle(value);
				prefs.edit().putBoolean("_random_mode", randomMode).commit();
			}
			
			// Reset everything before onLoadPage. It appends to pageHistory, and leftover entries
			// would shift the history indexes used by onScrollOffset and onScrollIdle.
			gridFragment.resetItems();
			page = 1;
			gridFragment.setPage(page);
			pageHistory.clear();
			onLoadPage(page);

			// remember the chosen sort order for ordinary categories
			if(!(title.equals(getString(R.string.cat_all_popular)) || title.equals(getString(R.string.cat_by_color)))){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("_last_used_sortby_new_", sortKeys[index]);
				editor.commit();
			}

		} else if (tag.equals(Integer.toString(R.id.action_page))) {
			// Jumping to a page clears pageHistory, so the chosen page becomes entry 0 and
			// onScrollOffset maps row 0 to it.
			gridFragment.clearPageHistory();
			int pageNo = Integer.parseInt(value);
			pageItem.setTitle("P." + pageNo);
			page = pageNo;
			pageHistory.clear();
			gridFragment.resetItems();
			gridFragment.setPage(page);
			onLoadPage(page);
		} else if ( tag.equals("edit_collection_image")){
						
			// Option 0 sends the long-pressed item id as the collection cover; option 1 toggles
			// the long-pressed item in the grid.
			if (index == 0) {
				appConfig.sendEvent("ui_action", "collection/set_cover", catId + "_" + getAccountId(), 0);
				String locale = getResources().getConfiguration().locale.toString();
				// The first element is the request URL and the second the form body, both handed
				// to EditCollectionTask.
				String[] params = { "http://api.gallery.example/collection/edit", "collection_id=" + catId + "&thumb_item_ids=" + selectedIds + "&device=1&locale=" + locale };
				new EditCollectionTask(this).execute(params);
			}
			else if (index == 1) {
				ThumbGridFragment gridFragment = (ThumbGridFragment) getSupportFragmentManager().findFragmentByTag("thumb_grid");
				if(gridFragment != null){
					gridFragment.toggleLongPressItem();
				}
			}				
		}
	}

	@Override
	public void onDialogInput(String tag, String value) {

		// newCollectionTitle keeps the text as typed, while only the request body gets the
		// URL-encoded form. UTF-8 must be supported on every Java platform, so the catch is not
		// expected to run; if it did, the raw text would be sent.
		if (tag.equals("rename_collection")) {
			appConfig.sendEvent("ui_action", "collection/rename", catId + "_" + getAccountId(), 0);
			newCollectionTitle = value;
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String locale = getResources().getConfiguration().locale.toString();
			String[] params = { "http://api.gallery.example/collection/edit", "collection_id=" + catId + "&title=" + value + "&device=1&locale=" + locale };
			new EditCollectionTask(this).execute(params);
		}
	}

	/**
	 * Called by the data manager, which onCreate registers as this class's URL builder, to get a
	 * URL template for the current view. The literal "%1s" is passed as an argument to the first
	 * %s, so the result keeps a page slot to fill later; catId "7" with sort "recent" gives
	 * "...grid?page=%1s&cat=7&order_by=recent&...". It covers the popular, color, by_date and
	 * default cases and has no search or collection branch.
	 */
	@Override
	public void appendUrlFormat(StringBuilder url) {

		int versionCode = AppUtils.getVersionCode(getApplicationContext());
		String versionCodeParam = "";
		versionCodeParam += versionCode;
		String deviceHeightParam = "";
		// device_height stays empty unless the sort is "set" or "download", the same rule
		// onLoadPage uses.
		if (title.equals(getString(R.string.cat_all_popular))) {
			if (sortOrder.equals("set") || sortOrder.equals("download")) {
				int deviceHeight = getResources().getDisplayMetrics().heightPixels;
				deviceHeightParam += deviceHeight;

			}
			url.append(String.format( "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&exclude_cat_ids=%s&device_height=%s&version=%s", "%1s", catId, sortOrder, excludedCatIds,  deviceHeightParam, versionCodeParam));
		} else if (title.equals(getString(R.string.cat_by_color))) {

			url.append(String.format("http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&color=%s&exclude_cat_ids=%s&version=%s", "%1s" , catId ,sortOrder, colorId, excludedCatIds, versionCodeParam));
		} else if (thumbCatId != null && thumbCatId.equals("by_date")) {

			url.append(String.format("http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&add_date=%s&exclude_cat_ids=%s&version=%s",	"%1s" , catId, "recent", addDate, excludedCatIds, versionCodeParam));
		} else {
			if (sortOrder.equals("set") || sortOrder.equals("download")) {
				int deviceHeight = getResources().getDisplayMetrics().heightPixels;
				deviceHeightParam += deviceHeight;
				
			}
			url.append(String.format( "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&exclude_cat_ids=%s&device_height=%s&version=%s", "%1s", catId, sortOrder,excludedCatIds,  deviceHeightParam, versionCodeParam));
		}
	}

	@Override
	public void onDialogPositive(String tag) {
		// Deleting only records the collection id under "rec_del_collection_id" and closes the
		// screen; no delete request is sent here.
		if (tag.equals("del_collection_dlg")) {
			appConfig.sendEvent("ui_action", "collection/delete", catId + "_" + getAccountId(), 0);
			prefs.edit().putString("rec_del_collection_id", catId).commit();
			finish();
		}
	}

	@Override
	public void onDialogNegative(String tag) {
	}

	@Override
	public void onDialogDismissed(String tag) {
	}
	
	/**
	 * Installed by showRootCategoryNavigation as the handler for the root-category dropdown.
	 */
	private ActionBar.OnNavigationListener navListener = new RootCategoryNavListener(this);

	/**
	 * The branches are tried in order: search first, then the popular and color titles, then
	 * by_date, then the two collection kinds by categoryName, then the default grid. Each branch
	 * starts the task with a pattern and its arguments and saves the same pattern, page slot kept
	 * as "%1s", under "_cache_url".
	 */
	@Override
	public void onLoadPage(int pageNo) {
		prefs.edit().putBoolean("_random_mode", randomMode).commit();
		// In random mode pageNo is overwritten by the random pick, so a caller asking for page 4
		// may get page 9, and the history records 9.
		if (randomMode) {
			page = pickRandomPage();
			pageHistory.add(page + "");
			pageNo = page;
			gridFragment.setPage(pageNo);
		} else {
			pageHistory.add(pageNo + "");
			page = pageNo;
			gridFragment.setPage(pageNo);
		}

		// Only one load runs at a time: the older task is cancelled so its late result does not
		// reach the grid after a sort or page change.
		AsyncTask prevTask = thumbLoader.getRunningTask();
		if (prevTask != null) {
			prevTask.cancel(true);
		}

		ItemLoadTask thumbTask = new ItemLoadTask<ThumbParser>(ThumbParser.class, getApplicationContext(), appConfig.rootCategoryId, 10);
		thumbLoader.setRunningTask(thumbTask);
		// The task delivers its parsed thumbnails to the grid fragment.
		thumbTask.setTarget(gridFragment);

		String versionCodeParam = "";
		int versionCode = AppUtils.getVersionCode(getApplicationContext());
		versionCodeParam += versionCode;

		// the task fills the URL pattern with the arguments that follow it;
		// the cached URL keeps a placeholder for the page
		if (searchMode) {
			// If encoding failed the keyword would stay empty and the search would be sent with no
			// search text.
			String keyword = new String();
			try {
				keyword = URLEncoder.encode(title, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// exclude_cat_ids is appended to the pattern itself rather than passed as an argument,
			// so the pattern has one %s per following argument.
			thumbTask.execute(new String[] { "http://cdn.api.gallery.example/search/items?page=%s&sorder_by=recent&lang=%s&from_list=%s&Rootcatid=%s&search_string=%s&version=%s&exclude_cat_ids=" + excludedCatIds, page + "" , Locale.getDefault().toString(), searchFromList ? "1" : "0", appConfig.rootCategoryId, keyword, versionCodeParam });
			String requestUrl =String.format( "http://cdn.api.gallery.example/search/items?page=%s&sorder_by=recent&lang=%s&from_list=%s&Rootcatid=%s&search_string=%s&version=%s&exclude_cat_ids=" + excludedCatIds, "%1s", Locale.getDefault().toString(), searchFromList ? "1" : "0", appConfig.rootCategoryId, keyword, versionCodeParam);
			prefs.edit().putString("_cache_url", requestUrl).commit();
		} else if (title.equals(getString(R.string.cat_all_popular))) {
			String deviceHeightParam = "";
			// device_height is sent only for the "set" and "download" orders and is empty
			// otherwise. The same rule appears in appendUrlFormat and the final branch.
			if (sortOrder.equals("set") || sortOrder.equals("download")) {
				int deviceHeight = getResources().getDisplayMetrics().heightPixels;
				deviceHeightParam += deviceHeight;
			}
			thumbTask.execute(new String[] { "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&exclude_cat_ids=%s&device_height=%s&version=%s", page + "", catId, sortOrder, excludedCatIds, deviceHeightParam, versionCodeParam });
			String requestUrl = String.format( "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&exclude_cat_ids=%s&device_height=%s&version=%s", "%1s", catId, sortOrder, excludedCatIds, deviceHeightParam, versionCodeParam);
			prefs.edit().putString("_cache_url", requestUrl).commit();

		} else if (title.equals(getString(R.string.cat_by_color))) {
			thumbTask.execute(new String[] { "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&color=%s&exclude_cat_ids=%s&version=%s", page + "", catId, sortOrder, colorId , excludedCatIds,versionCodeParam });
			String requestUrl = String.format( "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&color=%s&exclude_cat_ids=%s&version=%s", "%1s", catId, sortOrder, colorId, excludedCatIds, versionCodeParam );
			prefs.edit().putString("_cache_url", requestUrl).commit();
		} else if (thumbCatId != null && thumbCatId.equals("by_date")) {
			thumbTask.execute(new String[] { "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&add_date=%s&exclude_cat_ids=%s&version=%s", page + "", catId, "recent", addDate, excludedCatIds, versionCodeParam });
			String requestUrl = String.format( "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&add_date=%s&exclude_cat_ids=%s&version=%s", "%1s", catId, "recent", addDate, excludedCatIds , versionCodeParam);
			prefs.edit().putString("_cache_url", requestUrl).commit();
		} else if (getString(R.string.cat_editor_collection).equals(this.categoryName)) {
			thumbTask.execute(new String[] { "http://cdn.api.gallery.example/grid?page=%s&collection_id=%s", page + "", catId });
			String requestUrl = String.format( "http://cdn.api.gallery.example/grid?page=%s&collection_id=%s", "%1s", catId);
			prefs.edit().putString("_cache_url", requestUrl).commit();
		} else if (getString(R.string.text_menu_item_mycollection).equals(this.categoryName)) {
			thumbTask.execute(new String[] { "http://api.gallery.example/grid?page=%s&collection_id=%s", page + "", catId });
			String requestUrl = String.format( "http://api.gallery.example/grid?page=%s&collection_id=%s", "%1s", catId);
			prefs.edit().putString("_cache_url", requestUrl).commit();
		} else {
			String deviceHeightParam = "";
			if (sortOrder.equals("set") || sortOrder.equals("download")) {
				int deviceHeight = getResources().getDisplayMetrics().heightPixels;
				deviceHeightParam += deviceHeight;
				
			}
			thumbTask.execute(new String[] { "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&exclude_cat_ids=%s&device_height=%s&version=%s", page + "", catId, sortOrder,excludedCatIds,  deviceHeightParam, versionCodeParam });
			String requestUrl = String.format( "http://cdn.api.gallery.example/grid?page=%s&cat=%s&order_by=%s&exclude_cat_ids=%s&device_height=%s&version=%s", "%1s", catId, sortOrder, excludedCatIds , deviceHeightParam, versionCodeParam);
			prefs.edit().putString("_cache_url", requestUrl).commit();
		}

	}

	/**
	 * The order matters: extras first, then the search intent, then preferences and the data
	 * manager, then saved state overriding the extras, then the sort choice, and only then
	 * setUpGrid and the root navigation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gridCategory = 10;
		setContentView(R.layout.empty);
		appConfig = WpcasaApplication.getInstance(this);
		Intent i = getIntent();

		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				catId = b.getString("_catid");
				logoRes = b.getInt("_logo");
				title = b.getString("_title");
				if (logoRes == 0) {
					logoRes = R.drawable.launcher;
				}
				// A missing count becomes "0", which later hides the page item.
				pageCount = b.getString("_pageCnt") == null ? "0" : b.getString("_pageCnt");
				colorCode = b.getString("_colorCode");
				colorId = b.getString("_colorId");
				thumbCatId = b.getString("_thumb_catid");
				addDate = b.getString("_date");
				categoryName = b.getString("category_name");
			}
		}
		if (Intent.ACTION_SEARCH.equals(i.getAction())) {
			String query = i.getStringExtra(SearchManager.QUERY);
			String msg = query + "_" + getResources().getConfiguration().locale;
			appConfig.sendEvent("ui_action", "search/item", msg, 0);
			title = query;
			searchMode = true;
			searchFromList = i.getBooleanExtra("_KEY_MSG_FROM_BY_SEARCH_LIST", false);
			SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The query is saved to recent suggestions unless the search_save_history preference
			// is off; it is on by default.
			if (sharedP.getBoolean("search_save_history",true) == true) {
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, SearchSuggestionsProvider.authority, SearchSuggestionsProvider.mode);
				suggestions.saveRecentQuery(query, null);
			}
			searchIncludeAnime = sharedP.getBoolean("search_include_anime", true);
		}

		// prefs and thumbLoader must be ready before setUpGrid, which reads thumb_size and
		// may start the first load.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		thumbLoader = WpcasaDataManager.initialize(getApplicationContext(), appConfig.rootCategoryId);
		thumbLoader.setUrlBuilder(this);
		page = 1;
		currentPos = 0;
		previousPos = 0;
		recPage = 1;
		newCollectionTitle = "";
		excludedCatIds = "";
		// Category exclusions are built only when the root category id is "0".
		if(appConfig.rootCategoryId.equals("0")){ 
			excludedCatIds = AppConfig.buildExcludeCatIds(prefs);
		}

		// colorId and colorCode are not read back here; they come from the intent extras, which
		// the recreated activity receives again.
		if (savedInstanceState != null) {
			catId = savedInstanceState.getString("_catid");
			title = savedInstanceState.getString("_title");
			page = savedInstanceState.getInt("_page", 1);
			// A restored pageHistory is non-empty, so setUpGrid skips the first load after
			// recreation.
			pageHistory = savedInstanceState.getStringArrayList("_pageHist");
			randomMode = savedInstanceState.getBoolean("_random");

			pageCount = savedInstanceState.getString("_pageCnt");
			thumbCatId = savedInstanceState.getString("_thumb_catid");
			addDate = savedInstanceState.getString("_date");
			previousPos = savedInstanceState.getInt("previous_pos");
			recPage = savedInstanceState.getInt("rec_page_no", 1);
			currentPos = savedInstanceState.getInt("current_pos");
			categoryName = savedInstanceState.getString("category_name");
			newCollectionTitle = savedInstanceState.getString("new_collection_title");
			selectedIds = savedInstanceState.getString("selected_id");
		}

		// Null on a fresh start or when the saved state had no history.
		if (pageHistory == null) {
			pageHistory = new ArrayList<String>();
		}
		if (sortKeyMap == null) {
			sortKeyMap = new HashMap<String, String>();
			sortKeyMap.put("recent_button", "recent");
			sortKeyMap.put("downloads", "download");
			sortKeyMap.put("popular_button", "set");
			sortKeyMap.put("color_button", "color");
			sortKeyMap.put("random_button", "recent");
		}
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(title);
		// A non-numeric count turns off random pages and resets pageCount to "0", so later
		// parseInt calls on it succeed.
		try {
			int cnt = Integer.parseInt(pageCount);
			if (cnt / 50 > 10) {
				hasRandomPages = true;
			} else {
				hasRandomPages = false;
			}
		} catch (NumberFormatException e) {
			hasRandomPages = false;
			pageCount = "0";
		}

		// Default settings
		if (!searchMode) {
			if (title != null && title.equals(getString(R.string.cat_all_popular))) {
				sortOrder = sortKeyMap.get("popular_button");
			}
			else if (title != null && title.equals(getString(R.string.cat_by_color)))  {
				try{
				sortOrder = sortKeyMap.get("color_button");
				// The bar fades from colorCode to black over 95 pixels and mirrors after that.
				ShapeDrawable gradient = new ShapeDrawable(new RectShape());
				gradient.getPaint().setShader(
						new LinearGradient(0, 0, 0, 95, Color
								.parseColor("#" + colorCode), Color
								.parseColor("#000000"),
								Shader.TileMode.MIRROR));
				actionBar.setBackgroundDrawable(gradient);
				}catch(Exception e){
					e.printStackTrace();
				}
			} else {

				String sortby = prefs.getString("_last_used_sortby_new_","recent_button");
				// A stored random sort is honored only when hasRandomPages holds; otherwise
				// sortKeyMap turns "random_button" into "recent" and random mode stays off, while
				// the key is written back unchanged.
				if (sortby.equals("random_button") && hasRandomPages == true) {
					sortOrder = sortKeyMap.get("random_button");
					randomMode = true;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("_last_used_sortby_new_","random_button");
					editor.commit();
				} else {
					randomMode = false;
					sortOrder = sortKeyMap.get(sortby);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("_last_used_sortby_new_", sortby);
					editor.commit();
				}
			}
		}
		// setUpGrid may start the first load, which reads sortOrder, so the sort must already be
		// chosen.
		setUpGrid();
		
		// The dropdown appears only for the by_date view when the app allows it and
		// hide_rootcat_options is off; that preference is on by default.
		if (thumbCatId != null && thumbCatId.equals("by_date")) {
			boolean hideRootCat = prefs.getBoolean("hide_rootcat_options", true);
			if(appConfig.rootCatNavByDate && !hideRootCat){
				showRootCategoryNavigation();
			}
		}
		
		// A screen view is sent only on a fresh, non-search start, so recreation does not count
		// twice.
		if (savedInstanceState==null && !Intent.ACTION_SEARCH.equals(i.getAction())) {
			if(getString(R.string.cat_editor_collection).equals(this.categoryName)){
				appConfig.sendScreenView(String.format("/grid/collection/%s",catId));
			}else{
				appConfig.sendScreenView(String.format("/grid/cat/%1s/%1s", catId, sortOrder));
			}
		}
	}

	/**
	 * Keeps the page, sort and thumb-size items in fields for the dialog handlers and
	 * onScrollOffset; those fields stay null until this runs, which is why onScrollOffset checks
	 * pageItem.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.thumbs, menu);

		pageItem = menu.findItem(R.id.action_page);
		thumbSizeItem = menu.findItem(R.id.action_thumbsize);
		sortItem = menu.findItem(R.id.action_sort);
		MenuItem deleteItem = menu.findItem(R.id.action_delete);
		if (this.getString(R.string.text_menu_item_mycollection).equals(this.categoryName)) {
			deleteItem.setVisible(true);
		} else {
			deleteItem.setVisible(false);
		}
		// Moving to another position restarts the shown page number at 1.
		if (currentPos != previousPos) {
			recPage = 1;
		}
		pageItem.setTitle("P." + recPage);
		previousPos = currentPos;
		MenuItem shareItem = menu.findItem(R.id.action_share);
		if (this.getString(R.string.cat_editor_collection).equals(this.categoryName) || this.getString(R.string.text_menu_item_mycollection).equals(this.categoryName)) {
			shareItem.setVisible(true);
		} else {
			shareItem.setVisible(false);
		}
		if (searchMode || this.getString(R.string.cat_editor_collection).equals(this.categoryName) || this.getString(R.string.text_menu_item_mycollection).equals(this.categoryName)) {
			sortItem.setVisible(false);
		} else {

			if (title != null && title.equals(getString(R.string.cat_all_popular))) {
				sortItem.setTitle(this.getString(R.string.popular_button));
			} else if (title != null && title.equals(getString(R.string.cat_by_color))){
				sortItem.setTitle(this.getString(R.string.color_button));
			} else if (thumbCatId != null && thumbCatId.equals("by_date")){
				sortItem.setVisible(false);						
				// For by_date the page item shows only while previousPos is 0.
				if (previousPos != 0){
					pageItem.setVisible(false);
				} else{
					pageItem.setVisible(true);
				}
			} else {
				// Mirrors onCreate's choice: a stored random sort shows the random label only when
				// hasRandomPages holds, falls back to the recent label when it does not, and any
				// other key is shown through its resource name.
				String sortby = prefs.getString("_last_used_sortby_new_","recent_button");
				if (sortby.equals("random_button") && hasRandomPages) {
					pageItem.setVisible(false);
					sortItem.setTitle(getString(R.string.random_button));
					randomMode = true;
				} else if (sortby.equals("random_button")) {
					sortItem.setTitle(getString(R.string.recent_button));
				} else {
					sortItem.setTitle(getString(getStringResId(sortby)));
				}
			}
		}

		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);

		MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
		refreshItem.setVisible(false);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		// In landscape the column count comes from the screen width, so the size item is hidden
		// and an open column dialog is closed.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			thumbSizeItem.setVisible(false);
			AlertDialogFragment alertFragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("switch_grid_column");
			if (alertFragment != null && alertFragment.isAdded()) {
				alertFragment.dismiss();
			}
		}

		// Applied after the branches above so random mode always hides the page item and shows the
		// random label.
		if (randomMode) {
			pageItem.setVisible(false);
			sortItem.setTitle(getString(R.string.random_button));
		}

		if (thumbSize == 3) {
            thumbSizeItem.setTitle(R.string.button_thumbsize_small);
		} else if (thumbSize == 2) {
            thumbSizeItem.setTitle(R.string.button_thumbsize_big);
		} else if (thumbSize == -3) {
            thumbSizeItem.setTitle(R.string.button_thumbsize_portrait);
		}

		if (pageCount.equals("0")) {
			pageItem.setVisible(false);
		}

		// The free-app item is shown only when storeType is 1.
		if (appConfig.storeType != 1) {
			menu.findItem(R.id.menu_get_free_app).setVisible(false);
		}
				
		MenuItem deleteCollection = menu.findItem(R.id.action_del_collection);
		MenuItem renameCollection = menu.findItem(R.id.action_rename_collection);
		if (this.getString(R.string.text_menu_item_mycollection).equals(this.categoryName)) {
			deleteCollection.setVisible(true);
			renameCollection.setVisible(true);
		} else {
			deleteCollection.setVisible(false);
			renameCollection.setVisible(false);
		}

		return true;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Each dialog gets its menu resource id as text for its result tag, which onDialogOption
	 * matches, and a separate fragment tag for the fragment manager. Every item, handled or not,
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_page) {
			String dialogTitle = getString(R.string.dialog_go_to_page);
			AlertDialogFragment settingsFragment = AlertDialogFragment.newInstance(R.id.action_page + "", dialogTitle, buildPageOptions(), true);
			settingsFragment.setListener(this);
			if (!settingsFragment.isAdded()) {
				settingsFragment.show(getSupportFragmentManager(),"_page");
			}

		} else if (id == R.id.action_thumbsize) {
            String[] options = {getString(R.string.button_thumbsize_big),getString(R.string.button_thumbsize_small),getString(R.string.button_thumbsize_portrait)};
            String dialogTitle = getString(R.string.pref_title_thumb_size);
            AlertDialogFragment settingsFragment = AlertDialogFragment.newInstance(R.id.action_thumbsize + "", dialogTitle, options,true);
            settingsFragment.setListener(this);
            if (!settingsFragment.isAdded()) {
              settingsFragment.show(getSupportFragmentManager(), "switch_grid_column");
            }
        } else if (id == R.id.action_sort) {
			String dialogTitle = getString(R.string.dialog_sort_by);
			AlertDialogFragment settingsFragment = AlertDialogFragment.newInstance(R.id.action_sort + "", dialogTitle, buildSortOptions(), true);
			settingsFragment.setListener(this);
			if (!settingsFragment.isAdded()) {
				settingsFragment.show(getSupportFragmentManager(),"_sort_by");
			}
			
		} else if (id == android.R.id.home) {
			finish();
		} else if(id == R.id.menu_settings){
			Intent intent = new Intent();
			intent.setClassName(this, MyPreferenceActivity.class.getName());
			startActivityForResult(intent, 4);
			
		} else if (id == R.id.menu_get_free_app) {
			appConfig.sendEvent("ui_action", "more_free_apps", getAccountId(), 0);
			showInterstitialAd("interstitial_ad");
		} else if (id == R.id.action_share) {
			// The shared text is the title on one line and the public collection link on the next.
			String link = String.format("http://www.gallery.example/collections/show/%s",catId);
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
			startActivity(Intent.createChooser(intent, getText(R.string.menu_share)));
			appConfig.sendEvent("ui_action", "share_collection", catId + "_" + getAccountId(), 0);
		} else if (id == R.id.action_delete) {

			startSelectionMode();
		}else if(id == R.id.action_del_collection) {

			showDeleteDialog();
		}else if(id == R.id.action_rename_collection) {

			showRenameDialog();
		}
		return true;
	}

	/**
	 * The keys must match the ones onCreate reads; pageHistory is saved so a restored grid keeps
	 * its page mapping and setUpGrid skips the first load.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("_catid", catId);
		outState.putString("_title", title);
		outState.putInt("_page", page);
		outState.putStringArrayList("_pageHist", pageHistory);
		outState.putBoolean("_random", randomMode);
		outState.putString("_pageCnt", pageCount);
		outState.putString("_colorId", colorId);
		outState.putString("_colorCode", colorCode);
		outState.putString("_thumb_catid", thumbCatId);
		outState.putString("_date", addDate);
		outState.putInt("previous_pos", previousPos);
		outState.putInt("rec_page_no", recPage);
		outState.putInt("current_pos", currentPos);
		outState.putString("category_name", categoryName);
		outState.putString("new_collection_title", newCollectionTitle);
		outState.putString("selected_id", selectedIds);
	}

	/**
	 * Uses rowPosition as an index into pageHistory and shows that page as "P.n"; history ["3",
	 * "4"] with rowPosition 1 shows "P.4". It is skipped in random mode, when the page item is
	 * hidden, and when the index is past the end of the history.
	 */
	@Override
	public void onScrollOffset(int rowPosition) {

		if (pageItem != null && !pageHistory.isEmpty() && !randomMode && rowPosition < pageHistory.size()) {
			if (pageItem.isVisible()) {
				recPage = Integer.parseInt(pageHistory.get(rowPosition));
				pageItem.setTitle("P." + recPage);
			}
		}
	}

	/**
	 * Opens the collection edit dialog once per long press unless it is already showing; the
	 * choice comes back through onDialogOption under "edit_collection_image".
	 */
	@Override
	public void onItemLongPressed(String itemId) {
		// Kept for the cover request in onDialogOption and saved across recreation.
		selectedIds = itemId;
		AlertDialogFragment editFragment = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("edit_collection_image");
		if (editFragment == null) {
			editFragment = AlertDialogFragment.newInstance("edit_collection_image", null, getResources().getStringArray(R.array.collection_edit_opt), true);
			editFragment.show(getSupportFragmentManager(), "edit_collection_image");
		}

	}

	/**
	 * Looks the fragment up by tag on each call and returns null when no grid is attached.
	 */
	public ThumbGridFragment getThumbGrid() {
		return (ThumbGridFragment) getSupportFragmentManager().findFragmentByTag("thumb_grid");
	}

	/**
	 * Only action 1 starts the selection action mode; other values are ignored.
	 */
	@Override
	public void onMultiSelectChanged(int action) {
		if (action == 1) {
			this.startSupportActionMode(actionModeCallback);
		}
	}

	/**
	 * The count is stored even when actionMode is null, so getSelectedCount stays current; 5
	 * items, for example, format the multi-item text with 5.
	 */
	@Override
	public void onSelectionCountChanged(int selectedCount) {
		this.selectedCount = selectedCount;
		String title = "";
		if (selectedCount == 0) {

			title = getString(R.string.text_no_item_selected);

		} else if (selectedCount == 1) {

			title = getString(R.string.text_one_item_selected);

		} else {

			title = String.format(	getString(R.string.text_multi_item_selected), selectedCount);
		}
		if (actionMode != null) {
			actionMode.setSubtitle(title);
		}
	}

	/** The count last reported by the grid. */
	int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * Enters the selection action mode, switches the grid to multi-select and shows the
	 * zero-selected subtitle; nothing happens to the grid when none is attached.
	 */
	public void startSelectionMode() {
		this.startSupportActionMode(actionModeCallback);
		ThumbGridFragment gridFragment = getThumbGrid();
		if (gridFragment != null) {
			gridFragment.setMultiSelect(true);
			onSelectionCountChanged(0);

		}
	}

	/**
	 * Switches the action bar to a dropdown of root categories, starting from the saved index; the
	 * by_date view keeps its own key. Selecting the index runs navListener, so this is called
	 * after setUpGrid in onCreate, once the grid fragment exists.
	 */
	protected void showRootCategoryNavigation() {

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			int index = prefs.getInt("last_visited_root_cat", 0);
			if (thumbCatId != null && thumbCatId.equals("by_date")) {
				index = prefs.getInt("last_visited_root_cat999", 0);
			}
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);

			String[] rootCatNames = getResources().getStringArray(R.array.root_cat_name);

			RootCatAdapter mSpinnerAdapter = new RootCatAdapter(this, rootCatNames);
			actionBar.setListNavigationCallbacks(mSpinnerAdapter, navListener);
			actionBar.setSelectedNavigationItem(index);

	}
}
