/*
 * Robolectric tests that open the wallpaper grid from the home screen and drive its paging, sort,
 * thumbnail size, collections and bookmarks against the test server. A class-level setup first
 * adds extra wallpapers to the server's store, and that static data is seen by every test in the
 * class. Each test waits on adapter counts through waitUntil polling, then drives menus, dialogs,
 * long presses and scroll positions by calling listeners directly and idling the main looper so
 * posted work runs. Assertions compare the grid with the server's store and request log, and
 * screenshots are written under target.
 */
package com.solvelin.wpcasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.solvelin.wpcasa.cache.WallpaperItem;

import standin.server.Store;

/** The thumbnail grid (paging, sort, thumb size) and my collections. */
public class GridTest extends AppTestBase {

	/** Anime gets 600 more wallpapers on the server: 612 items, 13 pages, more than ten full ones. */
	@BeforeClass
	public static void moreAnime() {
		// Ids run from 5000 to 5599, all in category 352, so they never clash with each other and
		// are easy to pick out in later assertions.
		for (int i = 0; i < 600; i++) {
			Store.Wallpaper w = new Store.Wallpaper();
			w.id = String.valueOf(5000 + i);
			w.catId = "352";
			w.title = "Anime extra " + i;
			w.hash = Integer.toHexString(0x5000 + i);
			w.keywords = "anime";
			w.width = 1920;
			w.height = 1080;
			// Spreads the extras over colour ids 1 to 12, e.g. i=5 and i=17 both give 6.
			w.colorId = 1 + i % 12;
			// Downloads grow with i, so 5599 has the most among the extras (599), which the
			// downloads sort test expects in the first cell.
			w.downloads = i;
			// 86400000 ms is one day, so extra i is 3+i days old: i=0 is the newest and i=599 is
			// 602 days old. The long literal matters because 86400000 times 602 is far past the
			// int range.
			w.time = System.currentTimeMillis() - 86400000L * (3 + i);
			server.store.items.put(w.id, w);
		}
	}

	/**
	 * Returns null if the activity has no view with that id; the cast expects a GridView.
	 */
	static GridView grid(NewThumbListActivity a) {
		return (GridView) a.findViewById(ViewIds.thumb_gridview);
	}

	/**
	 * Needs the adapter to be set and pos to be within its count.
	 */
	static WallpaperItem cell(NewThumbListActivity a, int pos) {
		return (WallpaperItem) grid(a).getAdapter().getItem(pos);
	}

	static void waitItems(final NewThumbListActivity a, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is checked for null first so the poll does not throw before the grid
				// has one; the count must match n exactly, e.g. 50 for one page.
				return grid(a).getAdapter() != null && grid(a).getAdapter().getCount() == n;
			}
		});
	}

	/** The action bar's menu as shown (the support toolbar's). */
	static Menu menu(android.app.Activity a) {
		// Searches the window's decor view tree for the first Toolbar and returns that toolbar's
		// menu.
		return toolbar((ViewGroup) a.getWindow().getDecorView()).getMenu();
	}

	static Toolbar toolbar(ViewGroup g) {
		return (Toolbar) first(g, Toolbar.class);
	}

	/** The first view of the class in the tree under v. */
	static View first(View v, Class<?> cls) {
		// Depth-first, preorder: v itself wins, then each child subtree in order; null when
		// nothing in the tree is an instance of cls.
		if (cls.isInstance(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = first(((ViewGroup) v).getChildAt(i), cls);
			if (f != null) return f;
		}
		return null;
	}

	/** Taps the menu item, then the index-th option of the list dialog it shows under the tag. */
	static void choose(NewThumbListActivity a, int itemId, String tag, int index) {
		// The menu handler is called directly with a fake item, so nothing needs to be visible on
		// screen.
		a.onOptionsItemSelected(new RoboMenuItem(itemId));
		// Runs pending main-looper work so the dialog fragment is added before it is looked up by
		// tag; without it the lookup can return null.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()).getListView();
		// The row view is built from the adapter and passed with index as both position and id.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Shared start for the grid tests: home screen, the Anime row, the started grid activity, then
	 * the first page of 50 items.
	 */
	static NewThumbListActivity openAnime() throws Exception {
		WpcasaActivity home = startHome();
		clickRow(home, "Anime");
		NewThumbListActivity a = followIntent(home);
		waitItems(a, 50);
		return a;
	}

	@Test
	public void gridPaging() throws Exception {
		NewThumbListActivity a = openAnime();
		assertEquals("P.1", menu(a).findItem(ViewIds.action_page).getTitle().toString());
		// the user scrolls near the end: page 2 is appended; further down the title follows
		final GridView g = grid(a);
		// Reports a touch scroll to the grid's scroll listener before positions change.
		a.getThumbGrid().onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// page 2 fails while the server is out of reach; scrolling again asks for it once more
		scrollOffline(g, 48, "page=2&cat=352");
		// Each poll flips the selection between 47 and 48 so every check causes a new scroll,
		// until the grid holds two pages (100 items).
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				g.setSelection(g.getFirstVisiblePosition() == 48 ? 47 : 48);
				return g.getAdapter().getCount() == 100;
			}
		});
		// Position 60 lies in the second page (positions 50 to 99), so the page title must follow
		// to P.2.
		g.setSelection(60);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("P.2", menu(a).findItem(ViewIds.action_page).getTitle().toString());
		// the page menu lists 13 pages; page 5 restarts the grid there
		choose(a, ViewIds.action_page, "_page", 4);
		waitItems(a, 50);
		assertEquals("P.5", menu(a).findItem(ViewIds.action_page).getTitle().toString());
		java.util.List<Store.Wallpaper> l = server.store.live("352", "");
		// Sorts newest first; page 5 starts at index 4 × 50 = 200, which must be the first cell
		// after the restart.
		java.util.Collections.sort(l, (x, y) -> Long.compare(y.time, x.time));
		assertEquals(l.get(200).id, cell(a, 0).getId());
		screenshot(a, new File("target/grid-paging.png"));
	}

	@Test
	public void sortAndThumbSizeKeptInPreferences() throws Exception {
		NewThumbListActivity a = openAnime();
		// sort: Downloads (the options are downloads / popular / recent / random: 12 full pages)
		choose(a, ViewIds.action_sort, "_sort_by", 0);
		waitItems(a, 50);
		// The largest download count among the extras belongs to 5599, so it is expected first.
		assertEquals("5599", cell(a, 0).getId());
		// thumb size: portrait = 3 columns
		choose(a, ViewIds.action_thumbsize, "switch_grid_column", 2);
		assertEquals(3, grid(a).getNumColumns());
		screenshot(a, new File("target/grid-sort-thumb-size.png"));
		// opened again: both choices are kept
		NewThumbListActivity b = openAnime();
		assertEquals("5599", cell(b, 0).getId());
		assertEquals(3, grid(b).getNumColumns());
		assertEquals(b.getString(R.string.downloads), menu(b).findItem(ViewIds.action_sort).getTitle().toString());
		// random: a random page of the twelve full ones, no page menu
		choose(b, ViewIds.action_sort, "_sort_by", 3);
		waitItems(b, 50);
		assertEquals(false, menu(b).findItem(ViewIds.action_page).isVisible());
		assertEquals(b.getString(R.string.random_button), menu(b).findItem(ViewIds.action_sort).getTitle().toString());
		// Keeps the last grid request in the server log; stays empty if there was none, and then
		// the match below fails with it as the message.
		String last = "";
		for (String x : server.log) if (x.contains("/grid?")) last = x;
		// The page must be 1 to 12: 612 items make 12 full pages of 50 (600 items) plus 12 left
		// over, and only full pages are drawn.
		assertTrue(last, last.matches(".*/grid\\?page=([1-9]|1[0-2])&cat=352&order_by=recent&.*"));
	}

	/** Signs in through the drawer's sign-in row and the sign-in dialog. */
	static void signIn(WpcasaActivity home, String name) throws Exception {
		// Opens the sign-in dialog through the drawer row text, then answers it with the given
		// name.
		clickDrawerRow(home, home.getString(StringResources.menu_reg_login));
		answerSignIn(home, name);
	}

	/** Taps the drawer row with the given text. */
	static void clickDrawerRow(WpcasaActivity home, String text) {
		ListView list = (ListView) home.findViewById(ViewIds.left_drawer);
		// Each row is inflated from the adapter to read its toptext; the first row whose text
		// equals the given one is clicked and the looper idled.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((android.widget.TextView) row.findViewById(ViewIds.toptext)).getText().toString())) {
				list.performItemClick(row, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails the test when no row has that text.
		throw new AssertionError("no drawer row " + text);
	}

	static ListView myCollections(WpcasaActivity home) {
		return (ListView) home.findViewById(ViewIds.MyCollectionListview);
	}

	@Test
	public void myCollectionsListPagedThenTapOpensTheGrid() throws Exception {
		WpcasaActivity home = startHome();
		signIn(home, "carol");
		String carol = home.getAccountId();
		// Sixty collections c0 to c59 for the signed-in account; c.time falls as k grows, so c0 is
		// the newest.
		for (int k = 0; k < 60; k++) {
			Store.Coll c = new Store.Coll();
			c.id = "c" + k;
			c.userId = carol;
			c.title = "Carol " + k;
			c.rootId = "352";
			c.time = System.currentTimeMillis() - k;
			// Collection k holds 3 + k % 4 wallpapers from 5000 + 5k on, e.g. k=3 holds six: 5015
			// to 5020.
			for (int n = 0; n < 3 + k % 4; n++) c.items.add(String.valueOf(5000 + k * 5 + n));
			server.store.colls.put(c.id, c);
		}
		clickDrawerRow(home, home.getString(StringResources.text_menu_item_mycollection));
		final WpcasaActivity first = home;
		// Waits for the first page of 50 rows of the list.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return myCollections(first) != null && myCollections(first).getAdapter().getCount() == 50;
			}
		});
		// turned, the screen keeps its page and pages on from it
		home = recreate(home);
		final WpcasaActivity h = home;
		assertEquals(50, myCollections(h).getAdapter().getCount());
		// scrolled to the end: page 2 brings the other ten
		myCollections(home).setSelection(45);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return myCollections(h).getAdapter().getCount() == 60;
			}
		});
		screenshot(home, new File("target/grid-my-collections.png"));
		// tap "Carol 3" (row 56): the grid of its six wallpapers
		ListView list = myCollections(home);
		// The test expects oldest first, so row = 59 − k and c3 is at row 56.
		list.performItemClick(list.getAdapter().getView(56, null, list), 56, 0);
		NewThumbListActivity g = followIntent(home);
		waitItems(g, 6);
		assertEquals("Carol 3", g.getSupportActionBar().getTitle().toString());
		// The grid is expected to show c3's last-added id, 5020, first.
		assertEquals("5020", cell(g, 0).getId());
	}

	/**
	 * Builds a collection of n wallpapers with consecutive ids from, from+1, … and puts it in the
	 * server's store; the returned object is the stored one, so tests can watch the server change
	 * it.
	 */
	static Store.Coll coll(String id, String user, String title, int from, int n) {
		Store.Coll c = new Store.Coll();
		c.id = id;
		c.userId = user;
		c.title = title;
		c.rootId = "352";
		c.time = System.currentTimeMillis();
		for (int k = 0; k < n; k++) c.items.add(String.valueOf(from + k));
		server.store.colls.put(c.id, c);
		return c;
	}

	static DialogFragment dialog(NewThumbListActivity a, String tag) {
		// Idles first so a dialog fragment shown just before has been added by the time it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void myCollectionRenameCoverRemoveShareDelete() throws Exception {
		final WpcasaActivity home = startHome();
		signIn(home, "dave");
		// Two collections: one of three wallpapers (5200 to 5202) and one of ten (5100 to 5109);
		// row 0 is expected to be the ten-item one, since the grid waits for 10.
		coll("d1", home.getAccountId(), "Dave old", 5200, 3);
		final Store.Coll c = coll("d2", home.getAccountId(), "Dave picks", 5100, 10);
		clickDrawerRow(home, home.getString(StringResources.text_menu_item_mycollection));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return myCollections(home) != null && myCollections(home).getAdapter().getCount() == 2;
			}
		});
		ListView list = myCollections(home);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final NewThumbListActivity a = followIntent(home);
		waitItems(a, 10);
		// share: the collection's link
		a.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_share));
		// Share starts a chooser; the SEND intent with the text sits in its EXTRA_INTENT.
		android.content.Intent chooser = shadowOf(a).getNextStartedActivity();
		android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("Dave picks\nhttp://www.gallery.example/collections/show/d2", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
		// rename with the server out of reach: told it failed, the title stays
		online(false);
		a.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_rename_collection));
		AlertDialog d = (AlertDialog) dialog(a, "rename_collection").getDialog();
		((android.widget.EditText) first(d.getWindow().getDecorView(), android.widget.EditText.class)).setText("Lost");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(StringResources.text_toast_editcollection_failed).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("Dave picks", a.getSupportActionBar().getTitle());
		online(true);
		// rename
		a.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_rename_collection));
		d = (AlertDialog) dialog(a, "rename_collection").getDialog();
		((android.widget.EditText) first(d.getWindow().getDecorView(), android.widget.EditText.class)).setText("Dave & best 100%+");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Dave & best 100%+".equals(a.getSupportActionBar().getTitle());
			}
		});
		assertEquals("Dave & best 100%+", c.title);
		// long press a wallpaper: use it as the cover
		GridView g = grid(a);
		// The long-click listener is called directly for position 3.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(3), 3, 3);
		// Option 0 of the image dialog sets the pressed wallpaper as the collection's cover.
		ListView opts = ((AlertDialog) dialog(a, "edit_collection_image").getDialog()).getListView();
		opts.performItemClick(opts.getAdapter().getView(0, null, opts), 0, 0);
		final String cover = cell(a, 3).getId();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cover.equals(c.coverId);
			}
		});
		// back in My collections the chosen cover shows
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return myCollections(home).getAdapter().getCount() == 2;
			}
		});
		list = myCollections(home);
		// The thumbnail address expected is built from the collection id and the chosen cover id.
		waitCover((ImageView) list.getAdapter().getView(0, null, list).findViewById(ViewIds.MyCollectionItemImageView),
				"http://cdn.service.example/thumb/collection/d2/1/" + cover + "_2.jpg");
		// selection mode: pick two, remove them
		a.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_delete));
		String gone = cell(a, 0).getId();
		g.performItemClick(g.getChildAt(0), 0, 0);
		g.performItemClick(g.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(a, new File("target/grid-my-collection-selection.png"));
		// Runs the action mode's delete entry for the two selected cells.
		a.actionMode.getMenu().performIdentifierAction(ViewIds.popup_delete, 0);
		// Ten items minus the two removed leave eight, both in the grid and in the server's
		// collection.
		waitItems(a, 8);
		assertEquals(8, c.items.size());
		assertTrue(!c.items.contains(gone));
		// delete: confirmed, the screen closes and My collections drops it
		a.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_del_collection));
		((AlertDialog) dialog(a, "del_collection_dlg").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the confirmation's work so the activity can finish before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		// Waits for the server to drop the collection and the reloaded list to show one row.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.store.colls.containsKey("d2") && myCollections(home).getAdapter().getCount() == 1;
			}
		});
	}

	/** My bookmarks (drawer) shows, as a grid, what the content provider holds after the sync. */
	@Test
	public void myBookmarksShowsTheSavedWallpapersAsAGrid() throws Exception {
		WpcasaActivity home = startHome();
		signIn(home, "alice");
		clickDrawerRow(home, home.getString(StringResources.cat_by_bookmark));
		// The drawer row starts the bookmarks activity, which followIntent builds from the started
		// intent.
		final com.solvelin.wpcasa.bookmark.SavedWallpaperActivity s = followIntent(home);
		final GridView g = (GridView) s.findViewById(ViewIds.thumb_gridview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return g.getAdapter() != null && g.getAdapter().getCount() == 12;
			}
		});
		// Reads the account's saved bookmarks newest first, the order the grid is expected to
		// match.
		android.database.Cursor c = s.getContentResolver().query(com.solvelin.wpcasa.cache.WpcasaDataManager.bookmarkUri, null,
				"account_id=? and saved=1", new String[] {s.getAccountId()}, "time desc");
		assertEquals(12, c.getCount());
		c.moveToFirst();
		// The newest bookmark's entry_id must be the grid's first item.
		assertEquals(c.getString(c.getColumnIndex("entry_id")), ((WallpaperItem) g.getAdapter().getItem(0)).getId());
		c.close();
		screenshot(s, new File("target/grid-my-bookmarks.png"));
	}

}
