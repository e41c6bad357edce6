/*
 * Robolectric tests that start the home activity and follow each of its paths — category levels,
 * by date, by colour, search keywords, collections, drawer, ad removal and search — to the screen
 * or fragment it opens. Rows are found by name in whichever category view is visible, tapped with
 * performItemClick, and the main looper is idled so the result lands. Started activities are
 * followed and their grid counts compared with counts computed from the server's store, while
 * lastRequest scans the server's request log for the query parameters sent. The purchase test sets
 * an owned SKU through BillingHelper and clears it again in a finally block.
 */
package com.solvelin.wpcasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvelin.billing.util.BillingHelper;
import com.solvelin.wpcasa.bookmark.SavedWallpaperActivity;
import com.solvelin.wpcasa.bookmark.UploadWallpaperActivity;
import com.solvelin.wpcasa.comment.CommentActivity;
import com.solvelin.wpcasa.download.MyDownloadActivity;
import com.solvelin.wpcasa.util.Collection;

import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.util.Category;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** The home screen's rows, menu and drawer, each up to the screen it opens. */
public class HomeTest extends AppTestBase {

	/** The shown category list (list or grid) of the top level. */
	static AbsListView shownList(Activity a) {
		// Picks the category grid when it exists and is visible, otherwise the list view.
		View grid = a.findViewById(ViewIds.CatGridView);
		if (grid != null && grid.getVisibility() == View.VISIBLE) return (AbsListView) grid;
		return (AbsListView) a.findViewById(ViewIds.CatListView);
	}

	static List<String> names(AbsListView list) {
		List<String> out = new ArrayList<String>();
		// Uses getName, not the localized name, so rows are matched by their stored names.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Category) list.getAdapter().getItem(i)).getName());
		return out;
	}

	/** Waits until the shown list has a row of that name and returns its position. */
	static int waitRow(final Activity a, final String name) throws Exception {
		// Waits until the shown view is visible, has an adapter and holds a row of that name, then
		// returns that row's index.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AbsListView l = shownList(a);
				return l.getVisibility() == View.VISIBLE && l.getAdapter() != null && names(l).contains(name);
			}
		});
		return names(shownList(a)).indexOf(name);
	}

	static void tap(Activity a, String name) throws Exception {
		int i = waitRow(a, name);
		AbsListView list = shownList(a);
		// Clicks with the row's position and an id of 0, then idles so the tap's work runs.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the grid screen's thumbnails and returns their item ids. */
	static List<String> gridIds(final Activity a) throws Exception {
		// Waits for at least one thumbnail, so a grid that stays empty never satisfies the wait.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) a.findViewById(ViewIds.thumb_gridview);
				return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		});
		GridView g = (GridView) a.findViewById(ViewIds.thumb_gridview);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++) ids.add(((WallpaperItem) g.getAdapter().getItem(i)).getId());
		return ids;
	}

	static String lastRequest(String part) {
		String found = null;
		// Iterates while holding the log's monitor, and keeps the last matching entry; null when
		// none matches.
		synchronized (server.log) {
			for (String s : server.log) if (s.contains(part)) found = s;
		}
		return found;
	}

	@Test
	public void browseCategoriesLevelsBackLeafAndMenu() throws Exception {
		WpcasaActivity home = startHome();
		tap(home, "Nature");
		assertEquals("Nature", home.getSupportActionBar().getTitle());
		waitRow(home, "Forests");
		// The second level is expected in grid layout, with the "all" row first and the children
		// after it.
		assertEquals(true, shownList(home) instanceof GridView);
		assertEquals(home.getString(StringResources.cat_all_label), names(shownList(home)).get(0));
		assertEquals("[Mountains, Beaches, Forests]", names(shownList(home)).subList(1, 4).toString());
		screenshot(home, new File("target/home-level1.png"));
		// The layout action switches to the list, and the sort action below reverses the
		// children's order.
		home.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_layout));
		assertFalse(shownList(home) instanceof GridView);
		home.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_sort));
		assertEquals("[Forests, Beaches, Mountains]", names(shownList(home)).subList(1, 4).toString());
		// The defaults passed are true, so reading false proves the preference was stored as
		// false.
		assertFalse(home.prefs.getBoolean("catlist_gridview", true));
		assertFalse(home.prefs.getBoolean("catlist_sortby", true));
		// Back returns to the top level, whose title is the home title.
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(StringResources.home_title), home.getSupportActionBar().getTitle());
		tap(home, "Nature");
		tap(home, "Beaches");
		Activity grid = followIntent(home);
		List<String> ids = gridIds(grid);
		// The grid must show all live items of category 22, the category the grid request must
		// carry.
		assertEquals(server.store.live("22", "").size(), ids.size());
		assertTrue(lastRequest("/grid?").contains("cat=22"));
		screenshot(grid, new File("target/home-category-grid.png"));
	}

	static void tapAt(Activity a, int i) throws Exception {
		AbsListView list = shownList(a);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void byDateListThenThatDatesGridAndRootDropdown() throws Exception {
		WpcasaActivity home = startHome();
		tap(home, home.getString(StringResources.cat_by_date));
		String day = null;
		// Finds the latest day among category 352's items by comparing Store.day strings with
		// compareTo.
		for (Store.Wallpaper w : server.store.live("352", "")) if (day == null || Store.day(w.time).compareTo(day) > 0) day = Store.day(w.time);
		int all = 0, anime = 0;
		// Counts items of every category on that day, and among them those whose root category is
		// 352.
		for (Store.Wallpaper w : server.store.live("0", "")) {
			if (Store.day(w.time).equals(day)) {
				all++;
				if (server.store.root(w.catId).equals("352")) anime++;
			}
		}
		tap(home, day);
		final NewThumbListActivity grid = followIntent(home);
		assertEquals(all, gridIds(grid).size());
		// The by-date grid asks for all categories ordered by recent for that day.
		assertTrue(lastRequest("/grid?").contains("cat=0&order_by=recent&add_date=" + day));
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, grid.getSupportActionBar().getNavigationMode());
		// Selects the dropdown entry whose position holds "352" in the root category id array.
		grid.getSupportActionBar().setSelectedNavigationItem(java.util.Arrays.asList(grid.getResources().getStringArray(ArrayResources.id_rootcat)).indexOf("352"));
		// Waits for the new request before counting, so the count is not taken from the first
		// grid.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lastRequest("/grid?").contains("cat=352");
			}
		});
		assertEquals(anime, gridIds(grid).size());
		screenshot(grid, new File("target/home-date-grid.png"));
	}

	@Test
	public void byColourListThenTintedColourGrid() throws Exception {
		WpcasaActivity home = startHome();
		tap(home, home.getString(StringResources.cat_by_color));
		tap(home, "1976d2");
		screenshot(home, new File("target/home-colours.png"));
		NewThumbListActivity grid = followIntent(home);
		int blue = 0;
		// Colour id 6 is the one the request must carry for this row; the grid must show every
		// live item with it.
		for (Store.Wallpaper w : server.store.live("0", "")) if (w.colorId == 6) blue++;
		assertEquals(blue, gridIds(grid).size());
		assertTrue(lastRequest("/grid?").contains("color=6"));
		View root = grid.getWindow().getDecorView();
		// Draws the whole window into a bitmap and samples the pixel in the middle of its second
		// row from the top, which must be tinted with the colour tapped.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Compares only the RGB bits; the tolerance 0x0a0a0a applies to the packed integer as a
		// whole, not to each channel.
		assertEquals(Color.parseColor("#1976d2") & 0xffffff, b.getPixel(root.getWidth() / 2, 1) & 0xffffff, 0x0a0a0a);
		screenshot(grid, new File("target/home-colour-grid.png"));
	}

	@Test
	public void bySearchKeywordsThenSearchGrid() throws Exception {
		final WpcasaActivity home = startHome();
		tap(home, home.getString(StringResources.cat_by_search));
		// The periods list is found by its row key; row 2 must be the localized last-month entry.
		waitRow(home, "by_search_day");
		assertEquals(home.getString(StringResources.by_search_last_month), ((Category) shownList(home).getAdapter().getItem(2)).getLocalizedName());
		tapAt(home, 2);
		// Waits until the period rows are replaced by a non-empty keyword list.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !names(shownList(home)).contains("by_search_day") && shownList(home).getAdapter().getCount() > 0;
			}
		});
		assertTrue(lastRequest("/cat/search").contains("last_days=30"));
		screenshot(home, new File("target/home-keywords.png"));
		// The first keyword row is tapped and must arrive in the grid as an ACTION_SEARCH intent
		// with that query.
		String keyword = names(shownList(home)).get(0);
		tapAt(home, 0);
		NewThumbListActivity grid = followIntent(home);
		assertEquals(Intent.ACTION_SEARCH, grid.getIntent().getAction());
		assertEquals(keyword, grid.getIntent().getStringExtra(SearchManager.QUERY));
		assertFalse(gridIds(grid).isEmpty());
		// The keyword search is sent with from_list=1 and root category 0.
		assertTrue(lastRequest("/search/items").contains("from_list=1&Rootcatid=0&search_string=" + keyword + "&"));
		screenshot(grid, new File("target/home-search-grid.png"));
	}

	@Test
	public void editorsAndCommunityCollectionsDropdownThenCollectionGrid() throws Exception {
		final WpcasaActivity home = startHome();
		tap(home, home.getString(StringResources.text_cat_community_collections));
		// Community collections show four; back returns before the editor collections are opened.
		assertEquals(4, waitCollections(home, 4).getAdapter().getCount());
		home.onBackPressed();
		tap(home, home.getString(StringResources.cat_editor_collection));
		waitCollections(home, 4);
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, home.getSupportActionBar().getNavigationMode());
		// Choosing dropdown entry 2 must show one collection and store "4" as the chosen dropdown
		// id.
		home.getSupportActionBar().setSelectedNavigationItem(2);
		GridView cols = waitCollections(home, 1);
		assertEquals("4", home.prefs.getString("editor_collection_dropdown_id", ""));
		Collection c = (Collection) cols.getAdapter().getItem(0);
		assertEquals("Cute Animals", c.getTitle());
		// The cover address expected is built from the collection id and its thumbnail name.
		waitCover((ImageView) cols.getAdapter().getView(0, null, cols).findViewById(ViewIds.CollectionItemImageView),
				"http://cdn.images.example/thumb/collection/" + c.getId() + "/1/" + c.getThumbName());
		screenshot(home, new File("target/home-collections.png"));
		cols.performItemClick(cols.getAdapter().getView(0, null, cols), 0, 0);
		NewThumbListActivity grid = followIntent(home);
		// The collection grid must hold every item of that collection in the server's store.
		assertEquals(server.store.colls.get(c.getId()).items.size(), gridIds(grid).size());
		assertTrue(lastRequest("/grid?").contains("collection_id=" + c.getId()));
	}

	static GridView waitCollections(final Activity a, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) a.findViewById(ViewIds.CollectionGridView);
				// Waits until the collection grid is visible with exactly count items, then
				// returns it.
				return g != null && g.getVisibility() == View.VISIBLE && g.getAdapter().getCount() == count;
			}
		});
		return (GridView) a.findViewById(ViewIds.CollectionGridView);
	}

	@Test
	public void drawerSignInEachScreenSignOut() throws Exception {
		final WpcasaActivity home = startHome();
		((DrawerLayout) home.findViewById(ViewIds.WpcasaDrawerLayout)).openDrawer(Gravity.START, false);
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(home, new File("target/home-drawer.png"));
		clickDrawer(home, "register_login");
		// The sign-in dialog's view is taken as the name field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("carol");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The first drawer row shows the signed-in name once sign-in completes.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return drawerRowText(home, 0).equals("carol");
			}
		});
		assertEquals("logout", drawerItems(home).get(drawerItems(home).size() - 1).getKey());
		assertEquals(home.getString(StringResources.dlg_text_logout), drawerRowText(home, drawerItems(home).size() - 1));
		// When signed in, the same row shows the member info fragment instead of the sign-in
		// dialog.
		clickDrawer(home, "register_login");
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("member_info") != null);
		clickDrawer(home, "mycollections");
		assertTrue(home.getSupportFragmentManager().findFragmentById(ViewIds.ContentFrameLayout) instanceof MyCollectionFragment);
		home.onBackPressed();
		// Pairs of drawer key and the activity class each row must start.
		String[][] screens = {{"myuploads", UploadWallpaperActivity.class.getName()},
				{"mybookmarks", SavedWallpaperActivity.class.getName()},
				{"mydownloads", MyDownloadActivity.class.getName()}, {"mycomment", CommentActivity.class.getName()}};
		for (String[] s : screens) {
			clickDrawer(home, s[0]);
			// Takes the next started intent from the shadow's queue, so each loop pass checks its
			// own row's intent.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(s[1], next.getComponent().getClassName());
			// The comments screen is opened with the grid category extra 3.
			if (s[0].equals("mycomment")) assertEquals(3, next.getIntExtra("selected_grid_cat", 0));
		}
		// After sign-out the first row reads sign-in again and the last item is no longer logout.
		clickDrawer(home, "logout");
		assertFalse(home.isLoggedIn());
		assertEquals(home.getString(StringResources.menu_reg_login), drawerRowText(home, 0));
		assertFalse(drawerItems(home).get(drawerItems(home).size() - 1).getKey().equals("logout"));
	}

	static List<DrawerItem> drawerItems(WpcasaActivity a) {
		// The items of the fragment tagged drawer, in the order clickDrawer expects the adapter's
		// rows to follow.
		return ((DrawerFragment) a.getSupportFragmentManager().findFragmentByTag("drawer")).menuItems;
	}

	static String drawerRowText(WpcasaActivity a, int i) {
		ListView drawer = (ListView) a.findViewById(ViewIds.left_drawer);
		return ((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(ViewIds.toptext)).getText().toString();
	}

	/**
	 * Matches by item key rather than text; position i is used for both the item list and the
	 * adapter.
	 */
	static void clickDrawer(WpcasaActivity a, String key) {
		ListView drawer = (ListView) a.findViewById(ViewIds.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (drawerItems(a).get(i).getKey().equals(key)) {
				drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails the test when no drawer item has that key.
		throw new AssertionError("no drawer item " + key);
	}

	@Test
	public void removeAdsUnpaidKeepsAdsAndEndsInFailureToast() throws Exception {
		WpcasaActivity home = startHome();
		// The default is true, so false here proves the stored value is false.
		assertFalse(home.prefs.getBoolean("purchased_app", true));
		assertEquals(View.VISIBLE, home.findViewById(ViewIds.WpcasaAdLayout).getVisibility());
		// Without an owned SKU the purchase must end in the failure toast, with the preference and
		// the ad layout unchanged.
		home.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_purchase));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(StringResources.toast_purchase_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(home.prefs.getBoolean("purchased_app", true));
		assertEquals(View.VISIBLE, home.findViewById(ViewIds.WpcasaAdLayout).getVisibility());
	}

	/** Only a test may own the SKU: then the ads go, the purchase is sent once, and a later start checks it and keeps it. */
	@Test
	public void paidUserHidesAdsSendsThePurchaseOnceThenKeepsItOnCheck() throws Exception {
		// Marks the premium SKU as owned; the finally block resets it to null so later tests start
		// unpaid.
		BillingHelper.setOwnedForTest(WpcasaApplication.getInstance(RuntimeEnvironment.getApplication()).premiumSku);
		try {
			final WpcasaActivity home = startHome();
			// Sending the purchase sets this flag, so the wait ends after the send.
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return home.prefs.getBoolean("send_purchase_data", false);
				}
			});
			assertTrue(home.prefs.getBoolean("purchased_app", false));
			assertEquals(View.GONE, home.findViewById(ViewIds.WpcasaAdLayout).getVisibility());
			// The last purchase stored on the server must carry the premium SKU; its count is kept
			// to compare after the next start.
			int sent = server.store.purchases.size();
			assertEquals(home.appConfig.premiumSku, server.store.purchases.get(sent - 1).get("sku"));
			// A second start must check the purchase with the server and finish that check,
			// without sending the purchase again.
			final WpcasaActivity again = startHome();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return lastRequest("/purchase/check") != null && again.getSupportFragmentManager().findFragmentByTag("check_purchase") == null;
				}
			});
			assertTrue(again.prefs.getBoolean("purchased_app", false));
			// The same count proves the purchase was sent only once.
			assertEquals(sent, server.store.purchases.size());
		} finally {
			BillingHelper.setOwnedForTest(null);
		}
	}

	@Test
	public void searchActionQueryResultsAndRecentSuggestion() throws Exception {
		WpcasaActivity home = startHome();
		assertTrue(home.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_search)));
		NewThumbListActivity grid = search(home, "sunset");
		assertFalse(gridIds(grid).isEmpty());
		assertTrue(lastRequest("/search/items").contains("search_string=sunset&"));
		// The first query is saved in the recent suggestions, so one row matches it.
		assertEquals(1, suggestions(home, "sunset"));
		// With history saving turned off, the next query must not be stored; commit writes the
		// preference before the search runs.
		home.prefs.edit().putBoolean("search_save_history", false).commit();
		gridIds(search(home, "kitten"));
		assertEquals(0, suggestions(home, "kitten"));
	}

	/** Does what the search dialog does with a typed query: starts the default searchable with ACTION_SEARCH. */
	static NewThumbListActivity search(Activity home, String query) throws Exception {
		// Reads the home activity's default_searchable meta-data, then appends it to the package
		// name to form the class name for the intent.
		String target = home.getPackageManager().getActivityInfo(home.getComponentName(), PackageManager.GET_META_DATA)
				.metaData.getString("android.app.default_searchable");
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClassName(home, home.getPackageName() + target)
				.putExtra(SearchManager.QUERY, query);
		// Builds, sets up and shows the grid activity with the search intent, as the search
		// dialog's start would.
		return Robolectric.buildActivity(NewThumbListActivity.class, intent).setup().visible().get();
	}

	/** Rows of the recent-suggestions store whose query equals q. */
	static int suggestions(Activity a, String q) {
		// Queries the suggestions table for rows whose query equals q, counts them and closes the
		// cursor.
		Cursor c = a.getContentResolver().query(Uri.parse("content://" + SearchSuggestionsProvider.authority + "/suggestions"),
				null, "query = ?", new String[] {q}, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
