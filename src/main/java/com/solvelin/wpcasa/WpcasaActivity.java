/*
 * onCreate builds the drawer toggle and banner view, seeds or restores the title stack, starts
 * ConfigLoadTask when the content frame is empty, and starts billing setup. Drawer keys and
 * category or collection picks push a level through showLevel, and onBackPressed pops one; both
 * end in updateNavigation, which redraws the action bar and menu. Billing results come back
 * through the listener objects created here and reach the ads and menu through updateAdVisibility,
 * purchaseFlag and adShownOnExit.
 */
package com.solvelin.wpcasa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvelin.billing.util.BillingHelper;
import com.solvelin.billing.util.BillingListener;
import com.solvelin.billing.util.PurchaseInfo;
import com.solvelin.lib.login.AlertDialogFragment;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.lib.login.ResultCallback;
import com.solvelin.wpcasa.bookmark.SavedWallpaperActivity;
import com.solvelin.wpcasa.bookmark.TaskFragment;
import com.solvelin.wpcasa.bookmark.UploadWallpaperActivity;
import com.solvelin.wpcasa.comment.CommentActivity;
import com.solvelin.wpcasa.download.MyDownloadActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Launcher screen. It loads the remote config, then shows the category levels in the content frame,
 * the drawer menu beside them and a banner under them. titles holds one title per level and
 * currentLevel indexes it; every level above 0 is one back-stack entry.
 */
public class WpcasaActivity extends LoginActivity implements Callback, ValueCallback, ResultCallback {

	/**
	 * Supplies rootCategoryId, adUnitIdBanner and premiumSku to the methods below.
	 */
	WpcasaApplication appConfig;
	SharedPreferences prefs;
	/**
	 * Kept so that titles.size() is always currentLevel + 1: onCreate seeds one title at level 0,
	 * showLevel adds one and increments, and onBackPressed removes index currentLevel and
	 * decrements only above 0.
	 */
	ArrayList<String> titles;
	int currentLevel;

	/**
	 * Shown by the disable_app dialog; while disableAppUrl stays empty, its positive button only
	 * finishes the activity.
	 */
	String disableAppMessage = "";
	String disableAppUrl = "";

	BillingHelper billingHelper;
	BillingListener billingListener;
	boolean purchaseFlag;
	/** True while the user owns appConfig.premiumSku. */
	boolean adShownOnExit;
	PurchaseInfo pendingPurchase;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private ViewGroup adLayout;
	private AdView adView;
	/**
	 * Makes loadAd run at most once per activity instance, however often updateAdVisibility is
	 * called.
	 */
	private boolean adLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_wpcasa);
		appConfig = WpcasaApplication.getInstance(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		drawerLayout = (DrawerLayout) findViewById(ViewIds.WpcasaDrawerLayout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, StringResources.text_open_drawer, StringResources.text_close_drawer);
		drawerLayout.addDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		adLayout = (ViewGroup) findViewById(ViewIds.WpcasaAdLayout);
		// The banner is built in code and attached to adLayout; it requests nothing until
		// updateAdVisibility(false) runs.
		adView = new AdView(this);
		adView.setAdUnitId(appConfig.adUnitIdBanner);
		adView.setAdSize(AdSize.SMART_BANNER);
		adLayout.addView(adView);

		// Only a fresh start seeds the title stack, adds the drawer and starts ClearCacheService;
		// after re-creation the fragment manager restores the drawer.
		if (savedInstanceState == null) {
			titles = new ArrayList<String>();
			titles.add(getString(StringResources.home_title));
			currentLevel = 0;
			getSupportFragmentManager().beginTransaction()
					.add(ViewIds.WpcasaMenuLayout, DrawerFragment.newInstance(), "drawer").commit();
			startService(new Intent(this, ClearCacheService.class));
		} else {
			titles = savedInstanceState.getStringArrayList("titles");
			currentLevel = savedInstanceState.getInt("current_level");
		}
		// The home list is added only once the config is loaded, so an empty frame means it is not yet.
		if (getSupportFragmentManager().findFragmentById(ViewIds.ContentFrameLayout) == null) {
			new ConfigLoadTask(this, getString(StringResources.dialog_loading_cats)).execute();
		}
		// Runs after both branches because it reads titles.get(currentLevel).
		updateNavigation();

		billingHelper = new BillingHelper(this);
		billingListener = new InventoryListener(this);
		// The listeners are given this activity, so their results reach the fields and methods
		// below.
		billingHelper.startSetup(new BillingSetupListener(this));
	}

	void onConfigLoaded() {
		// Replaces rather than adds and stays off the back stack, so back at level 0 leaves the
		// activity; commitAllowingStateLoss lets this run after onSaveInstanceState without
		// throwing.
		getSupportFragmentManager().beginTransaction().replace(ViewIds.ContentFrameLayout,
				CatListFragment.newInstance(0, appConfig.rootCategoryId, appConfig.rootCategoryId, "0"), "level_0")
				.commitAllowingStateLoss();
	}

	@Override
	protected DialogFragment onCreateNamedDialog(String tag) {
		// Every tag other than disable_app gets the member-info dialog, whose text ends with the
		// saved login name, or with nothing when none is stored.
		if (tag.equals("disable_app")) {
			return AlertDialogFragment.newInstance(tag, 2, getString(StringResources.app_disable_title),
					disableAppMessage, ArrayResources.buttons_disable_app, false);
		}
		return AlertDialogFragment.newInstance(tag, 1, getString(StringResources.dlg_text_memberinfo),
				getString(StringResources.dlg_text_membername) + " " + getLoginPreferences().getString("name", ""), true);
	}

	@Override
	public void onDialogPositive(String tag) {
		// The link opens only when disableAppUrl is set, but the activity finishes either way; the
		// negative button below finishes too.
		if (tag.equals("disable_app")) {
			if (!TextUtils.isEmpty(disableAppUrl)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(disableAppUrl)));
			}
			finish();
		}
	}

	@Override
	public void onDialogNegative(String tag) {
		if (tag.equals("disable_app")) {
			finish();
		}
	}

	@Override
	public void onDialogOption(String tag, int which, String value) {
	}

	@Override
	public void onDialogInput(String tag, String text) {
	}

	@Override
	public void onDialogDismissed(String tag) {
	}

	/**
	 * Pushes a category level: the subcategory JSON when there is one, else a list fetched for catId.
	 */
	@Override
	public void onCategorySelected(String catId, String title, String itemCount, String subcategory) {
		// The new level is currentLevel + 1 with a level_N tag; a pick at level 1 builds a level 2
		// fragment tagged level_2.
		CatListFragment f;
		if (TextUtils.isEmpty(subcategory)) {
			f = CatListFragment.newInstance(currentLevel + 1, appConfig.rootCategoryId, catId, itemCount);
		} else {
			f = CatListFragment.newInstanceWithSubcategory(currentLevel + 1, appConfig.rootCategoryId, catId, itemCount, subcategory);
		}
		showLevel(title, f, "level_" + (currentLevel + 1));
	}

	/**
	 * Pushes the editor's or the community collections under the tag NavigationListener looks for.
	 */
	@Override
	public void onCollectionsSelected(String name) {
		// Matched against the localized title, so every other name opens the community list; the
		// two differ only in the id passed, 1 or -1.
		if (name.equals(getString(StringResources.cat_editor_collection))) {
			showLevel(name, CollectionFragment.newInstance("1", 1), "editor_choice");
		} else {
			showLevel(name, CollectionFragment.newInstance("-1", 1), "community_collections");
		}
	}

	private void showLevel(String title, Fragment fragment, String tag) {
		// Title and level change before the transaction so updateNavigation reads the new top
		// title; the back-stack name equals the tag, one entry per level.
		titles.add(title);
		currentLevel++;
		getSupportFragmentManager().beginTransaction().replace(ViewIds.ContentFrameLayout, fragment, tag)
				.addToBackStack(tag).commit();
		updateNavigation();
	}

	@Override
	public void onBackPressed() {
		// At level 0 nothing is popped and super.onBackPressed finishes the activity. Example:
		// titles [home, cars] at level 1 become [home] at level 0.
		if (currentLevel > 0) {
			titles.remove(currentLevel);
			currentLevel--;
		}
		super.onBackPressed();
		updateNavigation();
	}

	/**
	 * A collection level shows its dropdown, set to the saved choice; any other level shows its title.
	 */
	private void updateNavigation() {
		ActionBar actionBar = getSupportActionBar();
		String title = titles.get(currentLevel);
		int names = 0;
		int ids = 0;
		String saved = null;
		// The title, compared with localized names, decides whether the level gets a dropdown, and
		// which name array, id array and saved id it uses.
		if (title.equals(getString(StringResources.cat_editor_collection))) {
			names = ArrayResources.array_editor_collection_dropdown_cat_name;
			ids = ArrayResources.array_editor_collection_dropdown_cat_id;
			saved = prefs.getString("editor_collection_dropdown_id", appConfig.rootCategoryId);
		} else if (title.equals(getString(StringResources.text_cat_community_collections))) {
			names = ArrayResources.root_cat_name;
			ids = ArrayResources.id_rootcat;
			saved = prefs.getString("community_collection_dropdown_id", appConfig.rootCategoryId);
		}
		if (names != 0) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			actionBar.setListNavigationCallbacks(new NavigationSpinnerAdapter(this, getResources().getStringArray(names)),
					new NavigationListener(this));
			// indexOf gives -1 for a saved id missing from the array; Math.max turns that into the
			// first entry.
			actionBar.setSelectedNavigationItem(Math.max(0, Arrays.asList(getResources().getStringArray(ids)).indexOf(saved)));
		} else {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(title);
		}
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onValueReceived(String key) {
		drawerLayout.closeDrawers();
		if (key.equals("register_login")) {
			if (isLoggedIn()) {
				showNamedDialog("member_info");
			} else {
				showLoginDialog();
			}
		} else if (key.equals("mycollections")) {
			showLevel(getString(StringResources.text_menu_item_mycollection), MyCollectionFragment.newInstance(), "my_collections");
		} else if (key.equals("logout")) {
			logout();
			updateDrawerLogin();
		} else {
			Intent intent = new Intent();
			// Each of these four keys opens its own activity; mycomment also passes
			// selected_grid_cat 3.
			if (key.equals("myuploads")) {
				intent.setClassName(this, UploadWallpaperActivity.class.getName());
			} else if (key.equals("mybookmarks")) {
				intent.setClassName(this, SavedWallpaperActivity.class.getName());
			} else if (key.equals("mydownloads")) {
				intent.setClassName(this, MyDownloadActivity.class.getName());
			} else if (key.equals("mycomment")) {
				intent.setClassName(this, CommentActivity.class.getName());
				intent.putExtra("selected_grid_cat", 3);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onLoginSuccess(Bundle userData) {
		super.onLoginSuccess(userData);
		updateDrawerLogin();
	}

	private void updateDrawerLogin() {
		DrawerFragment drawer = (DrawerFragment) getSupportFragmentManager().findFragmentByTag("drawer");
		if (drawer != null) {
			if (isLoggedIn()) {
				drawer.onLoggedIn(getLoginPreferences().getString("name", ""));
			} else {
				drawer.onLoggedOut();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.main, menu);
		return true;
	}

	/**
	 * Layout and order apply to category lists below the root; remove-ads needs billing and no premium.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// True only below the root and only when the top fragment is a CatListFragment, so
		// collection levels hide layout and sort.
		boolean catList = currentLevel > 0
				&& getSupportFragmentManager().findFragmentById(ViewIds.ContentFrameLayout) instanceof CatListFragment;
		// The title names the mode a tap switches to: with catlist_gridview true, its default, the
		// item reads as list view.
		menu.findItem(ViewIds.action_layout).setVisible(catList).setTitle(
				prefs.getBoolean("catlist_gridview", true) ? StringResources.menu_listview : StringResources.menu_gridview);
		menu.findItem(ViewIds.action_sort).setVisible(catList);
		menu.findItem(ViewIds.action_purchase).setVisible(purchaseFlag && !adShownOnExit);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		int id = item.getItemId();
		Fragment top = getSupportFragmentManager().findFragmentById(ViewIds.ContentFrameLayout);
		// The cast below relies on onPrepareOptionsMenu showing this item only over a
		// CatListFragment.
		if (id == ViewIds.action_layout) {
			// Flips the stored flag; with the default true, the first tap stores false. commit
			// writes synchronously before the fragment is told.
			boolean useGrid = !prefs.getBoolean("catlist_gridview", true);
			prefs.edit().putBoolean("catlist_gridview", useGrid).commit();
			((CatListFragment) top).setUseGrid(useGrid);
			supportInvalidateOptionsMenu();
		} else if (id == ViewIds.action_sort) {
			// Flips catlist_sortby the same way and hands the new value to the top
			// CatListFragment.
			boolean sortBy = !prefs.getBoolean("catlist_sortby", true);
			prefs.edit().putBoolean("catlist_sortby", sortBy).commit();
			((CatListFragment) top).rotateCategories(sortBy);
		} else if (id == ViewIds.action_search) {
			onSearchRequested();
		} else if (id == ViewIds.menu_settings) {
			Intent intent = new Intent();
			intent.setClassName(this, MyPreferenceActivity.class.getName());
			startActivity(intent);
		} else if (id == ViewIds.action_purchase) {
			if (billingHelper != null) {
				// Skipped once billingHelper is disposed; request code 10001 and
				// PurchaseFinishedListener carry the result back.
				billingHelper.launchPurchaseFlow(this, appConfig.premiumSku, 10001, new PurchaseFinishedListener(this));
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Shows the banner and loads it once, or hides it for a premium user. Other screens read the
	 * result from the preference purchased_app.
	 */
	void updateAdVisibility(boolean purchased) {
		prefs.edit().putBoolean("purchased_app", purchased).commit();
		if (purchased) {
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);
			if (!adLoaded) {
				adLoaded = true;
				adView.loadAd(new AdRequest.Builder().build());
			}
		}
		supportInvalidateOptionsMenu();
	}

	void sendPurchaseData(PurchaseInfo purchase) {
		startPurchaseTask("send_purchase_data", "http://api.imagehub.example/purchase/send", purchase);
	}

	void checkPurchase(PurchaseInfo purchase) {
		startPurchaseTask("check_purchase", "http://api.imagehub.example/purchase/check", purchase);
	}

	/** Runs the purchase task of a TaskFragment: a form post of the SKU and the package name. */
	private void startPurchaseTask(String tag, String url, PurchaseInfo purchase) {
		Bundle args = new Bundle();
		// The array holds the endpoint and a form body; example: SKU premium gives
		// sku=premium&package_name= followed by this app's package name.
		args.putStringArray("string_array", new String[] { url, "sku=" + purchase.getSku() + "&package_name=" + getPackageName() });
		// Added without a container under its tag; commitAllowingStateLoss lets billing callbacks
		// start it after state was saved.
		getSupportFragmentManager().beginTransaction().add(TaskFragment.newInstance(tag, args), tag).commitAllowingStateLoss();
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer's login state is refreshed on every resume, so a login or logout made on
		// another screen shows on return.
		updateDrawerLogin();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("titles", titles);
		outState.putInt("current_level", currentLevel);
	}

	@Override
	protected void onDestroy() {
		// Disposed and nulled before super.onDestroy, so the purchase action's null check stops
		// further flows; the banner view is destroyed too.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
		adView.destroy();
		super.onDestroy();
	}
}
