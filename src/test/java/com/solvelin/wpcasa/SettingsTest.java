/*
 * Drives the settings screen and the cache service under Robolectric against the test server.
 * Tests open settings from the home or grid menu, tap preferences through the list the way a user
 * does, and check what reaches later screens: server requests, grid columns, saved search
 * suggestions and dialogs. Cache files are made with set sizes and modification times under the
 * app's external cache, and runStartedService runs the last started ClearCacheService by hand,
 * since Robolectric only records starts. External storage is mounted before each test.
 */
package com.solvelin.wpcasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.provider.SearchRecentSuggestions;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The settings screen, clearing the search history, cache sizes and clearing. */
public class SettingsTest extends AppTestBase {

	@Before
	public void mountStorage() {
		// Cache and download paths are under external storage, which the tests need mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps the row of the preference with the given key, as a user does. */
	static void clickPreference(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares by identity with the preference object, so the row found is that exact
			// preference.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				// Idling runs what the click posted, such as opening a dialog.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	static MyPreferenceActivity openSettings() throws Exception {
		WpcasaActivity home = startHome();
		shadowOf(home).clickMenuItem(ViewIds.menu_settings);
		return followIntent(home);
	}

	/** A file of the given size under <storage>/Android/data/<package>/cache/<dir>, modified at the given time. */
	static File cacheFile(String dir, String name, long size, long modified) throws Exception {
		// The file sits under the package's external cache folder in the given subfolder, created
		// if missing.
		File f = new File(Environment.getExternalStorageDirectory(), "Android/data/com.solvelin.wpcasa/cache/" + dir + "/" + name);
		f.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// setLength makes a file of that size, so cache sizes can be set without writing data.
		raf.setLength(size);
		raf.close();
		// The modification time lets tests choose which files count as older.
		f.setLastModified(modified);
		return f;
	}

	/** Runs, as the system would, the service the app started last, and waits until it is done. */
	static void runStartedService(final Callable<Boolean> done) throws Exception {
		Intent intent = null;
		// Drains the queue of started services and keeps the last one.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) intent = next;
		assertEquals(ClearCacheService.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not run started services, so the service is built and started here with
		// start id 1.
		Robolectric.buildService(ClearCacheService.class, intent).create().startCommand(0, 1);
		waitUntil(done);
	}

	@Test
	public void settingsFromHomeMenuExcludeCategoryAndThumbSizeReachTheGrid() throws Exception {
		WpcasaActivity home = startHome();
		shadowOf(home).clickMenuItem(ViewIds.menu_settings);
		MyPreferenceActivity settings = followIntent(home);
		assertEquals(Environment.getExternalStorageDirectory() + "/WallpaperCasa/download/",
				settings.findPreference("download_folder").getSummary().toString());
		clickPreference(settings, "search_include_cars");
		// The box starts checked; one tap clears it.
		assertFalse(((CheckBoxPreference) settings.findPreference("search_include_cars")).isChecked());
		clickPreference(settings, "thumb_size");
		// Index 1 of the thumbnail size list gives the 3 columns checked below.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		settings.onBackPressed();
		clickRow(home, "Planes");
		final NewThumbListActivity grid = followIntent(home);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the first grid request before checking its query string.
				return server.log.toString().contains("/grid?");
			}
		});
		// With the category box cleared, the grid request for category 272 carries the excluded id
		// in exclude_cat_ids.
		assertTrue(server.log.toString().contains("/grid?page=1&cat=272&order_by=recent&exclude_cat_ids=2914&"));
		assertEquals(3, ((GridView) grid.findViewById(ViewIds.thumb_gridview)).getNumColumns());
	}

	@Test
	public void clearSearchHistoryRemovesSuggestionsAndShowsDone() throws Exception {
		MyPreferenceActivity settings = openSettings();
		// saveRecentQuery writes in the background, so the test waits until the provider returns
		// the one query.
		new SearchRecentSuggestions(settings, SearchSuggestionsProvider.authority, SearchSuggestionsProvider.mode).saveRecentQuery("sunset", null);
		final Uri uri = Uri.parse("content://" + SearchSuggestionsProvider.authority + "/suggestions");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
				return c.getCount() == 1;
			}
		});
		clickPreference(settings, "search_clear_history");
		Cursor c = settings.getContentResolver().query(uri, null, null, null, null);
		// The history is already empty when the click returns, since clickPreference idles the
		// main looper.
		assertEquals(0, c.getCount());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(done.isShowing());
		assertEquals(settings.getString(StringResources.note_process_completed), shadowOf(done).getMessage().toString());
	}

	@Test
	public void cacheSizesFromTheGridMenuThenClearEmptiesTheChosenFolders() throws Exception {
		// The 3 MB file in "temp" and the 1 MB file in "las" show up as grid thumbnails and
		// full-size images.
		final File thumb = cacheFile("temp", "a", 3 * 1024 * 1024, 1000);
		final File full = cacheFile("las", "b", 1024 * 1024, 1000);
		WpcasaActivity home = startHome();
		clickRow(home, "Planes");
		NewThumbListActivity grid = followIntent(home);
		shadowOf(grid).clickMenuItem(ViewIds.menu_settings);
		final MyPreferenceActivity settings = followIntent(grid);
		clickPreference(settings, "cache_manage");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Cache sizes are worked out in the background; the sizes dialog is read once the
				// list has entries.
				return settings.cacheSizes.size() > 0;
			}
		});
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		String rows = java.util.Arrays.toString(shadowOf(sizes).getItems());
		assertTrue(rows, rows.contains("Grid thumbnails (3.00 MB)") && rows.contains("Full-size images (1.00 MB)"));
		// Confirming the dialog starts the clearing service and shows the progress dialog.
		sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.progressDialog.isShowing());
		runStartedService(new Callable<Boolean>() {
			public Boolean call() {
				// removeDialog(4) at 100%: Android dismisses it; Robolectric's shadow only forgets it.
				return !thumb.exists() && !full.exists() && shadowOf(settings).getDialogById(4) == null;
			}
		});
	}

	@Test
	public void launcherStartsTheServiceThatTrimsTheOlderHalfOverTheLimit() throws Exception {
		final File[] files = new File[4];
		for (int i = 0; i < 4; i++) {
			// Four 30 MB files, 120 MB in all: f0 and f1 in "las", f2 and f3 in "temp"; even
			// indexes are dated 1000000, odd ones 2000000, so f0 and f2 are the older ones.
			files[i] = cacheFile(i < 2 ? "las" : "temp", "f" + i, 30L * 1024 * 1024, 1000000L * (i % 2 + 1));
		}
		// Starting the launcher screen alone is enough to start the trimming service.
		startHome();
		runStartedService(new Callable<Boolean>() {
			public Boolean call() {
				return !files[0].exists() && !files[2].exists();
			}
		});
		// The newer file in each folder, f1 and f3, is left in place.
		assertTrue(files[1].exists() && files[3].exists());
	}
}
