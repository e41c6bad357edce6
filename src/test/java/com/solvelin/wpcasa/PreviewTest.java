/*
 * Drives the wallpaper preview screen end to end under Robolectric against the test server.
 * openPreview walks from the home row to the grid and taps a thumbnail, leaving the tapped id and
 * the home activity in static fields. Each test then works one feature of the preview and checks
 * both the UI and the server's store and log: paging, download, set as wallpaper, zoom, like,
 * share, info, report, comments and collections. Small helpers pick list items from dialogs, wait
 * for toasts, send touch events and read the visible page. Several tests change shared server
 * state and restore it afterwards.
 */
package com.solvelin.wpcasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.bookmark.BookmarkPreviewActivity;
import com.solvelin.wpcasa.bookmark.FixedZoomImageView;
import com.solvelin.wpcasa.bookmark.ImageViewPager;
import com.solvelin.wpcasa.bookmark.PreviewImageFragment;
import com.solvelin.wpcasa.bookmark.ZoomActivity;
import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.util.CropImage;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import standin.server.Store;

/** The preview screen and what hangs off it, entered from a grid's thumbnail. */
public class PreviewTest extends AppTestBase {
	/**
	 * Id of the item tapped by the latest openPreview, read before the click so tests can look it
	 * up in the server store.
	 */
	static String tappedId;
	/**
	 * Home activity kept from the latest openPreview; the bookmarks test goes back to it to open
	 * the drawer.
	 */
	static WpcasaActivity home;

	/** Home row "All popular" -> grid -> tap the thumbnail at position -> the preview, its image shown. */
	static BookmarkPreviewActivity openPreview(int position) throws Exception {
		home = startHome();
		clickRow(home, home.getString(StringResources.cat_all_popular));
		final NewThumbListActivity grid = followIntent(home);
		// The grid fills its adapter from the server asynchronously, so the tap has to wait until
		// at least one item is there.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) grid.findViewById(ViewIds.thumb_gridview);
				return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		});
		GridView g = (GridView) grid.findViewById(ViewIds.thumb_gridview);
		// The id is read from the adapter before the click, because the tap hands over to a new
		// activity.
		tappedId = ((WallpaperItem) g.getAdapter().getItem(position)).getId();
		g.performItemClick(g.getAdapter().getView(position, null, g), position, g.getAdapter().getItemId(position));
		final BookmarkPreviewActivity a = followIntent(grid);
		// The preview is only ready once the current page has a drawable and the title view is no
		// longer empty; tests that read title() straight away rely on this.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ImageViewPager p = (ImageViewPager) a.findViewById(ViewIds.zoomimageViewPager);
				return p.getCurrentZoomImage() != null && p.getCurrentZoomImage().getDrawable() != null && !title(a).isEmpty();
			}
		});
		return a;
	}

	static String title(BookmarkPreviewActivity a) {
		return ((TextView) a.findViewById(ViewIds.savedpreview_titleView)).getText().toString();
	}

	/** The id of the wallpaper on the page the pager shows. */
	static String shownId(BookmarkPreviewActivity a) {
		// Matches on identity: the pager exposes only its current image view, so the fragment that
		// owns that exact view is the shown page. Returns null when no preview fragment owns it.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof PreviewImageFragment && ((PreviewImageFragment) f).getImageView() == pager(a).getCurrentZoomImage()) {
				return ((PreviewImageFragment) f).getItemId();
			}
		}
		return null;
	}

	static ImageViewPager pager(BookmarkPreviewActivity a) {
		return (ImageViewPager) a.findViewById(ViewIds.zoomimageViewPager);
	}

	/** Opens at the tapped item; next/prev and swipe move; the placeholder past a page loads the next page. */
	@Test
	public void previewOpensAtTappedThumbnailMovesAndLoadsNextPage() throws Exception {
		final BookmarkPreviewActivity a = openPreview(46);
		final ImageViewPager p = pager(a);
		// Tapping position 46 opens the pager at index 46.
		assertEquals(46, p.getCurrentItem());
		assertEquals(tappedId, shownId(a));
		assertEquals(server.store.items.get(tappedId).title, title(a));
		// 51 pages: one grid page of 50 items plus the placeholder that, per the method comment,
		// loads the next page.
		assertEquals(51, p.getAdapter().getCount());
		screenshot(a, new File("target/preview.png"));
		// Two clicks on next go from 46 to 48, close enough to the placeholder at index 50 for the
		// next page to be requested.
		a.findViewById(ViewIds.savednextButton).performClick();
		a.findViewById(ViewIds.savednextButton).performClick();
		assertEquals(48, p.getCurrentItem());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// After the second page is added the pager holds 50 + 50 items plus a new
				// placeholder, 101 in all.
				return p.getAdapter().getCount() == 101;
			}
		});
		// The request for page 2 keeps the category and ordering of the grid it came from.
		assertTrue(server.log.toString().contains("grid?page=2&cat=0&order_by=set"));
		// Index 50, which was the placeholder, is now the first item of page 2; its title has to
		// catch up with the page it shows.
		p.setCurrentItem(50, true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return title(a).equals(server.store.items.get(shownId(a)).title);
			}
		});
		a.findViewById(ViewIds.savedprevButton).performClick();
		// One step back from 50 lands on 49.
		assertEquals(49, p.getCurrentItem());
	}

	/** Clicks the item of a list dialog shown under tag whose text starts with prefix (the main looper is not run); returns the item text. */
	static String pickFromList(BookmarkPreviewActivity a, String tag, String prefix) {
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		// The list is found either as the AlertDialog's own list or as a custom list view inside
		// the dialog, so it works for both kinds of dialog.
		ListView list = d.getDialog() instanceof AlertDialog && ((AlertDialog) d.getDialog()).getListView() != null
				? ((AlertDialog) d.getDialog()).getListView() : (ListView) d.getDialog().findViewById(ViewIds.DialogSelectListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String item = String.valueOf(list.getAdapter().getItem(i));
			if (item.startsWith(prefix)) {
				// The view is built from the adapter because the dialog has not been laid out when
				// the looper is not run.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return item;
			}
		}
		// Failing here instead of returning null names the missing prefix and tag in the test
		// output.
		throw new AssertionError("no item " + prefix + " in " + tag);
	}

	static NotificationManager notifications(BookmarkPreviewActivity a) {
		return (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Download menu -> the size whose label starts with size; waits until no download runs (the progress notification is gone). */
	static void download(final BookmarkPreviewActivity a, String size) throws Exception {
		// Opening the menu item only posts the dialog; idling the main looper shows it so that
		// pickFromList can find it.
		shadowOf(a).clickMenuItem(ViewIds.action_download);
		shadowOf(Looper.getMainLooper()).idle();
		pickFromList(a, "download_list", size);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Notification id 1 is the progress notification; its removal is taken as the end
				// of every running download.
				return shadowOf(notifications(a)).getNotification(1) == null;
			}
		});
	}

	/** Download a chosen size: the file in <storage>/<site>/download/, progress and done notifications, media scan. */
	@Test
	public void downloadWritesChosenSizeWithNotificationsAndScan() throws Exception {
		final BookmarkPreviewActivity a = openPreview(0);
		// earlier downloads filling the folder leave room for more: the storage check is about free space
		File dir = new File(Environment.getExternalStorageDirectory(), WpcasaApplication.getInstance(a).siteName + "/download/");
		// Pre-filling the download folder with an 11 MB file checks that the free-space check does
		// not count what is already stored there.
		dir.mkdirs();
		new RandomAccessFile(new File(dir, "earlier.jpg"), "rw").setLength(11 * 1024 * 1024);
		shadowOf(a).clickMenuItem(ViewIds.action_download);
		shadowOf(Looper.getMainLooper()).idle();
		pickFromList(a, "download_list", "1920x1200");
		// The progress notification is there straight after the pick, before the download
		// finishes.
		assertNotNull(shadowOf(notifications(a)).getNotification(1));
		final File file = new File(Environment.getExternalStorageDirectory(),
				WpcasaApplication.getInstance(a).siteName + "/download/" + tappedId + "_1920_1200.jpg");
		// Notification id 2 is the done notification, posted once the file is written.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications(a)).getNotification(2) != null;
			}
		});
		assertTrue(file.length() > 0);
		Notification done = shadowOf(notifications(a)).getNotification(2);
		assertEquals(a.getString(StringResources.note_wallpaper_downloaded_success), shadowOf(done).getContentTitle());
		CharSequence[] lines = done.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		// The done notification's expanded text ends with the item title.
		assertEquals(server.store.items.get(tappedId).title, String.valueOf(lines[lines.length - 1]));
		// The last broadcast sent is the media scan request for the new file.
		Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(shadowOf(a.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(file.getPath(), scan.getData().getPath());
		// The image for this size comes from the server's big_thumb_3 path, which embeds the
		// item's hash.
		assertTrue(server.log.contains("GET cdn.images.example/wallpapers/" + tappedId + "/big_thumb_3_" + server.store.items.get(tappedId).hash + ".jpg"));
	}

	/** A logged-out user starting a third download at once is asked to sign in. */
	@Test
	public void concurrentDownloadLimitAsksLoggedOutUserToSignIn() throws Exception {
		final BookmarkPreviewActivity a = openPreview(1);
		shadowOf(a).clickMenuItem(ViewIds.action_download);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("download_list");
		ListView list = (ListView) d.getDialog().findViewById(ViewIds.DialogSelectListView);
		// Three clicks without idling start three downloads at once; the third exceeds the limit
		// for a signed-out user and brings up the limitation dialog.
		for (int i = 0; i < 3; i++) list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment limit = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("download_limitation_exceed");
		((AlertDialog) limit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button of the limitation dialog leads to the sign-in dialog, checked by its
		// title.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign in", shadowOf(signIn).getTitle());
		// Waits for the two downloads that did start to finish, so they do not run on into later
		// tests.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications(a)).getNotification(1) == null;
			}
		});
	}

	/** The review request after request_review_download_count downloads, the interstitial after show_interstitial_download_count. */
	@Test
	public void reviewThenInterstitialComeAfterTheirDownloadCounts() throws Exception {
		server.config.put("request_review_download_count", 2);
		server.config.put("show_interstitial_download_count", 3);
		// A percentage of 100 makes the interstitial come every time its count is reached instead
		// of only by chance.
		server.config.put("show_interstitial_ad_percentage_download", 100);
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		store.applicationInfo.nonLocalizedLabel = "Google Play Store";
		// A package under the store app's package name is installed before the activity starts, so
		// the package manager can resolve it during the run.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		try {
			BookmarkPreviewActivity a = openPreview(2);
			// Download 1 is below the review count of 2, so no review dialog yet.
			download(a, "1280x");
			assertNull(a.getSupportFragmentManager().findFragmentByTag("review_rate_app"));
			download(a, "1280x");
			// Download 2 reaches the review count; the dialog is dismissed with its negative
			// button.
			DialogFragment review = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("review_rate_app");
			assertTrue(review.getDialog().isShowing());
			((AlertDialog) review.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			download(a, "1280x");
			download(a, "1280x");
			// The interstitial is a private field of the activity, read by reflection to see
			// whether it has loaded.
			Field ad = BookmarkPreviewActivity.class.getDeclaredField("interstitialAd");
			ad.setAccessible(true);
			shadowOf(Looper.getMainLooper()).idle();
			// After downloads 3 and 4 the ad is loaded but not yet shown.
			assertTrue(((InterstitialAd) ad.get(a)).isLoaded());
			download(a, "1280x");
			// Download 5 shows the ad, after which it no longer counts as loaded.
			assertFalse(((InterstitialAd) ad.get(a)).isLoaded());
		} finally {
			// Restores these config entries to 10, 6 and 50 even when an assertion fails, so later
			// tests do not see the lowered counts.
			server.config.put("request_review_download_count", 10);
			server.config.put("show_interstitial_download_count", 6);
			server.config.put("show_interstitial_ad_percentage_download", 50);
		}
	}

	/** Waits until the latest toast reads text. */
	static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The set-wallpaper action offers automatic, crop-then-set and another app; each sets it or hands it over. */
	@Test
	public void setAsWallpaperAutomaticallyCroppedOrThroughAnotherApp() throws Exception {
		final BookmarkPreviewActivity a = openPreview(0);
		final ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(a));
		// The item's set count on the server rises by one for each wallpaper set through the app.
		int sets = server.store.items.get(tappedId).sets;
		// Index 0 of the options is automatic set, 1 crop then set, 2 another app.
		String[] options = a.getResources().getStringArray(ArrayResources.set_wallpaper_option);
		shadowOf(a).clickMenuItem(ViewIds.action_setwallpaper);
		shadowOf(Looper.getMainLooper()).idle();
		pickFromList(a, "setwallpaper_option", options[0]);
		waitForToast(a.getString(StringResources.note_wallpaper_set_success));
		Bitmap auto = wm.getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(auto);
		shadowOf(Looper.getMainLooper()).idle();
		// No "Waiting" dialog may be left behind once the automatic set is done.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("Waiting"));
		assertEquals(sets + 1, server.store.items.get(tappedId).sets);

		Bitmap cropped = cropThenSet(a, false);
		// A reference check: the crop path has to set a new bitmap, not leave the automatic one in
		// place.
		assertTrue(cropped != auto);

		shadowOf(a).clickMenuItem(ViewIds.action_setwallpaper);
		shadowOf(Looper.getMainLooper()).idle();
		pickFromList(a, "setwallpaper_option", options[2]);
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the chooser, past anything else the screen started meanwhile
				while (shadowOf(a).peekNextStartedActivityForResult() != null && started[0] == null) {
					Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
					if (Intent.ACTION_CHOOSER.equals(next.getAction())) started[0] = next;
				}
				return started[0] != null;
			}
		});
		Intent chooser = started[0];
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/jpeg", attach.getType());
		// The attach intent points at a JPEG file that has already been written and is not empty.
		assertTrue(new File(attach.getData().getPath()).length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("download_waiting"));
		// Both the automatic set and the hand-over count as sets: two more than before.
		assertEquals(sets + 2, server.store.items.get(tappedId).sets);
	}

	/** Set as wallpaper, crop then set: the frame as set up, confirmed; it has the aspect of the (scrolling, twice as wide as the screen) wallpaper. */
	static Bitmap cropThenSet(BookmarkPreviewActivity a, boolean dragCorner) throws Exception {
		// Earlier toasts are cleared so that waitForToast below sees the toast from this set and
		// not one from before.
		ShadowToast.reset();
		shadowOf(a).clickMenuItem(ViewIds.action_setwallpaper);
		shadowOf(Looper.getMainLooper()).idle();
		pickFromList(a, "setwallpaper_option", a.getResources().getStringArray(ArrayResources.set_wallpaper_option)[1]);
		shadowOf(Looper.getMainLooper()).idle();
		final DialogFragment crop = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("setwallpaper_crop");
		final CropImage cropImage = (CropImage) crop.getDialog().findViewById(ViewIds.SetWAllpaperCropImage);
		final View window = crop.getDialog().getWindow().getDecorView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// frames, as the display would draw them: the crop frame is set up over a few of them
				window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
				return cropImage.getCropScale() > 0;
			}
		});
		if (dragCorner) {
			// the user pulls the bottom right corner in, as far as the frame goes
			float[] m = new float[9];
			// The crop corner is in image coordinates; adding the matrix's translation turns it
			// into view coordinates for the touch events.
			cropImage.getImageMatrix().getValues(m);
			float x = m[Matrix.MTRANS_X] + cropImage.getCropRightBottom().x, y = m[Matrix.MTRANS_Y] + cropImage.getCropRightBottom().y;
			touch(cropImage, MotionEvent.ACTION_DOWN, x, y, 0);
			// Dragging the corner 200 left and 60 up pulls the frame in; the aspect check below
			// shows that the frame keeps its aspect anyway.
			touch(cropImage, MotionEvent.ACTION_MOVE, x - 200, y - 60, 0);
			touch(cropImage, MotionEvent.ACTION_UP, x - 200, y - 60, 0);
		}
		((AlertDialog) crop.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast(a.getString(StringResources.note_wallpaper_set_success));
		Bitmap cropped = shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		DisplayMetrics screen = a.getResources().getDisplayMetrics();
		// The set bitmap has the aspect of a wallpaper twice the screen width by the screen
		// height; on a 480 x 854 pixel screen that is 960 / 854, about 1.124, within 0.02.
		assertEquals(2f * screen.widthPixels / screen.heightPixels, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
		return cropped;
	}

	/** Opens the preview of a 1280 x 1024 item, which "All popular" shows first while it has the most sets. */
	static BookmarkPreviewActivity openSmallItem() throws Exception {
		// Raising the item's sets to 1000000 puts it first in the grid ordered by sets, so
		// openPreview(0) opens it.
		for (Store.Wallpaper w : server.store.live("0", "")) {
			if (w.width == 1280 && w.height == 1024) {
				int sets = w.sets;
				w.sets = 1000000;
				try {
					return openPreview(0);
				} finally {
					// The real count goes back after the preview has opened, so the store is left
					// as it was.
					w.sets = sets;
				}
			}
		}
		throw new AssertionError("no 1280 x 1024 item");
	}

	/** On a landscape screen the crop frame is as wide as the picture; pulling its corner in keeps its aspect. */
	@Test
	@Config(qualifiers = "w854dp-h480dp")
	public void cropThenSetOnALandscapeScreenKeepsTheAspect() throws Exception {
		// On this landscape screen the expected aspect is 2 x 854 / 480.
		cropThenSet(openSmallItem(), true);
	}

	/** On a screen wider than the preview shows, automatic set fetches the size that the screen takes. */
	@Test
	@Config(qualifiers = "w480dp-h854dp")
	public void setAutomaticallyFetchesTheScreenSize() throws Exception {
		BookmarkPreviewActivity a = openSmallItem();
		shadowOf(a).clickMenuItem(ViewIds.action_setwallpaper);
		shadowOf(Looper.getMainLooper()).idle();
		pickFromList(a, "setwallpaper_option", a.getResources().getStringArray(ArrayResources.set_wallpaper_option)[0]);
		waitForToast(a.getString(StringResources.note_wallpaper_set_success));
		Bitmap set = shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The 1280 x 1024 item is fetched at 960 x 854: twice the screen width by its height, per
		// the expected values.
		assertEquals(960, set.getWidth());
		assertEquals(854, set.getHeight());
	}

	static Bitmap render(View v) {
		// Draws the view into a fresh bitmap of its own size so two states can be compared pixel
		// by pixel.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	static void touch(View v, int action, float x, float y, long down) {
		// Builds a single-pointer event with the given down time and meta state 0; moves and the
		// up of one gesture have to share the down time of their down event.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The zoom button opens the full-size view of the chosen size, downloaded; it pans; a tap shows the toolbar, whose refresh downloads it again. */
	@Test
	public void zoomShowsDownloadedFullSizeWithPanAndToolbarReload() throws Exception {
		// hashes with a run of digits in them, as seeded item 1004's "8191422c", still name the full-size original
		for (Store.Wallpaper w : server.store.items.values()) w.hash = "8191422c" + w.id;
		BookmarkPreviewActivity a = openPreview(0);
		a.findViewById(ViewIds.savedpreviewModeButton).performClick();
		final ZoomActivity z = followIntent(a);
		// The zoom activity is told which URL to download; the server log is checked for a GET of
		// it without the scheme.
		final String url = z.getIntent().getStringExtra("intent_download_url");
		final FixedZoomImageView image = (FixedZoomImageView) z.findViewById(ViewIds.ZoomPicImageView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
			}
		});
		// The shown drawable has the width and height passed in the intent, the full size of the
		// chosen image.
		assertEquals(z.getIntent().getIntExtra("intent_img_width", 0), image.getDrawable().getIntrinsicWidth());
		assertEquals(z.getIntent().getIntExtra("intent_img_height", 0), image.getDrawable().getIntrinsicHeight());
		assertTrue(server.log.contains("GET " + url.substring("http://".length())));
		screenshot(z, new File("target/zoom.png"));

		Bitmap before = render(image);
		long down = SystemClock.uptimeMillis();
		touch(image, MotionEvent.ACTION_DOWN, 200, 200, down);
		// Six moves from x 180 down to 80 in steps of 20 pan the image left; the rendered bitmap
		// has to change.
		for (int x = 180; x >= 80; x -= 20) touch(image, MotionEvent.ACTION_MOVE, x, 200, down);
		touch(image, MotionEvent.ACTION_UP, 80, 200, down);
		assertFalse(before.sameAs(render(image)));

		View toolbar = z.findViewById(ViewIds.ZoomToolbar);
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
		down = SystemClock.uptimeMillis();
		touch(image, MotionEvent.ACTION_DOWN, 160, 200, down);
		touch(image, MotionEvent.ACTION_UP, 160, 200, down);
		// The toolbar is checked only after the main looper's clock has moved on a second, so any
		// delayed handling of the tap has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, toolbar.getVisibility());

		// GETs of the zoom URL are counted before refresh so exactly one new download can be
		// checked.
		int gets = Collections.frequency(server.log, "GET " + url.substring("http://".length()));
		((Toolbar) toolbar).getMenu().performIdentifierAction(ViewIds.action_zoom_refresh, 0);
		// Refresh hides the image at once and shows it again when the download is done.
		assertEquals(View.INVISIBLE, image.getVisibility());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(gets + 1, Collections.frequency(server.log, "GET " + url.substring("http://".length())));
	}

	/** Signed in, like and unlike are kept in the content provider; My bookmarks syncs with the server and shows the liked one. */
	@Test
	public void likeKeepsBookmarkSyncsAndShowsInMyBookmarks() throws Exception {
		final BookmarkPreviewActivity a = openPreview(5);
		String liked = tappedId;
		// Signed out, the first like leads to sign-in instead of saving anything.
		shadowOf(a).clickMenuItem(ViewIds.action_like);
		shadowOf(Looper.getMainLooper()).idle();
		answerSignIn(a, "carol");
		String user = a.getAccountId();
		WpcasaDataManager data = WpcasaDataManager.initialize(a, WpcasaApplication.getInstance(a).rootCategoryId);
		// The second like, now signed in, is saved at once in the content provider for this
		// account.
		shadowOf(a).clickMenuItem(ViewIds.action_like);
		assertTrue(data.isSaved(user, liked));
		shadowOf(Looper.getMainLooper()).idle();
		// The menu icon switches to the done state after the like.
		assertEquals(DrawableResources.ic_action_favorite_done, shadowOf(shadowOf(a).getOptionsMenu().findItem(ViewIds.action_like).getIcon()).getCreatedFromResId());
		a.findViewById(ViewIds.savednextButton).performClick();
		String unliked = shownId(a);
		// Two clicks on the next item like and then unlike it, so it must end up not saved while
		// the first one stays.
		shadowOf(a).clickMenuItem(ViewIds.action_like);
		shadowOf(a).clickMenuItem(ViewIds.action_like);
		assertTrue(data.isSaved(user, liked));
		assertFalse(data.isSaved(user, unliked));
		// a bookmark made on another device, with brackets in its title, comes in with the sync
		Store.Bookmark remote = new Store.Bookmark();
		remote.userId = user;
		for (Store.Wallpaper w : server.store.live("0", "")) {
			// Picks the last live item that is neither the liked nor the unliked one, so the
			// remote bookmark is a third item.
			if (!w.id.equals(liked) && !w.id.equals(unliked)) remote.itemId = w.id;
		}
		remote.rootId = "0";
		remote.modified = System.currentTimeMillis();
		// The title with brackets checks that such titles survive the sync.
		server.store.items.get(remote.itemId).title = "Harbour [night] [2]";
		server.store.bookmarks.add(remote);

		ListView drawer = (ListView) home.findViewById(ViewIds.left_drawer);
		List<DrawerItem> items = ((DrawerFragment) home.getSupportFragmentManager().findFragmentByTag("drawer")).menuItems;
		for (int i = 0; i < items.size(); i++) {
			// Clicks the drawer row whose key is "mybookmarks", found by key instead of by
			// position.
			if (items.get(i).getKey().equals("mybookmarks")) drawer.performItemClick(null, i, i);
		}
		final LoginActivity saved = followIntent(home);
		final GridView grid = (GridView) saved.findViewById(ViewIds.thumb_gridview);
		// the local list may show first; the sync's reload brings the remote bookmark
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The local list can show first with one item; more than one means the sync's
				// reload has come in.
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 1;
			}
		});
		// Exactly the liked item and the remote bookmark: the unliked one must not show.
		assertEquals(2, grid.getAdapter().getCount());
		List<String> shown = Arrays.asList(((WallpaperItem) grid.getAdapter().getItem(0)).getId(), ((WallpaperItem) grid.getAdapter().getItem(1)).getId());
		assertTrue(shown.contains(liked) && shown.contains(remote.itemId));
		Store.Bookmark kept = null, dropped = null;
		for (Store.Bookmark b : server.store.bookmarks) {
			if (b.userId.equals(user) && b.itemId.equals(liked)) kept = b;
			if (b.userId.equals(user) && b.itemId.equals(unliked)) dropped = b;
		}
		// On the server the unlike is kept as a bookmark marked deleted, not removed.
		assertFalse(kept.deleted);
		assertTrue(dropped.deleted);
		screenshot(saved, new File("target/bookmarks.png"));
	}

	/** Share sends the title and link; info shows the item's info page; a report with its text reaches the server and toasts success. */
	@Test
	public void shareInfoAndReport() throws Exception {
		final BookmarkPreviewActivity a = openPreview(7);
		String id = tappedId, title = server.store.items.get(id).title;
		shadowOf(a).clickMenuItem(ViewIds.action_share);
		// Share starts a chooser; the send intent inside carries the title and the item's page
		// link on a second line.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title + "\nhttp://www.site.example/wallpapers/show/" + id, send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(a).clickMenuItem(ViewIds.action_info);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment info = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("wallpaper_info");
		WebView web = (WebView) shadowOf((AlertDialog) info.getDialog()).getView();
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://cdn.photoapp.example/item/info?id=" + id + "&mode=web", page);
		// the page the WebView is pointed at, as the server serves it
		HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
		// Reads the whole response: the \A delimiter makes next() return the stream in one token.
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<h3>" + title + "</h3>"));
		((AlertDialog) info.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		int reports = server.store.reports.size();
		shadowOf(a).clickMenuItem(ViewIds.action_report);
		shadowOf(Looper.getMainLooper()).idle();
		pickFromList(a, "report_dlg", a.getString(StringResources.text_dlgopt_copyright));
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment text = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("report_content_mandatory_dlg");
		((EditText) shadowOf((AlertDialog) text.getDialog()).getView()).setText("Taken & 100%+ mine");
		((AlertDialog) text.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast(a.getString(StringResources.text_report_success));
		Map<String, String> report = server.store.reports.get(reports);
		assertEquals(id, report.get("id"));
		assertEquals("5", report.get("type"));
		assertEquals("Taken & 100%+ mine", report.get("message"));
	}

	/** Texts of the comment panel's rows: name | time | comment. */
	static List<String> commentRows(BookmarkPreviewActivity a) {
		ListView list = (ListView) a.findViewById(ViewIds.CommentListView);
		List<String> rows = new ArrayList<String>();
		// The loop does not run while the panel's list is hidden, so a closed panel gives an empty
		// list.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(ViewIds.ItemUsernameTextView)).getText() + " | "
					+ ((TextView) row.findViewById(ViewIds.ItemCommentTimeTextView)).getText() + " | "
					+ ((TextView) row.findViewById(ViewIds.ItemCommentTextView)).getText());
		}
		return rows;
	}

	/** The comment panel lists the item's comments with names and times; signed in, a posted comment appears. */
	@Test
	public void commentsListedAndPostedCommentAppears() throws Exception {
		final BookmarkPreviewActivity a = openPreview(3);
		Store.Comment seed = new Store.Comment();
		// The store is also used by the server's threads, so the comment is added under its lock.
		synchronized (server.store) {
			seed.id = "9001";
			seed.itemId = tappedId;
			seed.userId = "2";
			seed.text = "Lovely light";
			// The seeded comment is dated three hours back so it has a time to show.
			seed.time = System.currentTimeMillis() - 3 * 3600000L;
			server.store.comments.add(seed);
		}
		shadowOf(a).clickMenuItem(ViewIds.action_comment);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !commentRows(a).isEmpty();
			}
		});
		List<String> rows = commentRows(a);
		// The seeded comment is the last row; its author shows under the name of user "2".
		assertTrue(rows.get(rows.size() - 1).matches("alice \\| .+ \\| Lovely light"));
		// Signed out, the input area of the panel stays hidden.
		assertEquals(View.INVISIBLE, a.findViewById(ViewIds.CommentLayout).getVisibility());
		screenshot(a, new File("target/comments.png"));

		// Back closes the comment panel; the like action is then used only to get to sign-in.
		a.onBackPressed();
		shadowOf(a).clickMenuItem(ViewIds.action_like);
		shadowOf(Looper.getMainLooper()).idle();
		answerSignIn(a, "dave");
		shadowOf(a).clickMenuItem(ViewIds.action_comment);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(ViewIds.CommentLayout).getVisibility());
		((EditText) a.findViewById(ViewIds.CommentEditText)).setText("Nice colours");
		a.findViewById(ViewIds.CommentSendBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return commentRows(a).size() == 2;
			}
		});
		// The posted comment comes first in the list and first in the server's store.
		assertTrue(commentRows(a).get(0).matches("dave \\| .+ \\| Nice colours"));
		assertEquals("Nice colours", server.store.comments.get(0).text);
	}

	/** Signed in, pick one of my collections (50 a page, the next page on scrolling) or create a new one with the wallpaper in it. */
	@Test
	public void addToMyCollectionOrToANewOne() throws Exception {
		final BookmarkPreviewActivity a = openPreview(4);
		String item = tappedId;
		shadowOf(a).clickMenuItem(ViewIds.action_addtocollection);
		shadowOf(Looper.getMainLooper()).idle();
		answerSignIn(a, "erin");
		Store.Coll oldest = null;
		synchronized (server.store) {
			// 51 collections, one more than a page, with ids 8010 to 8060; the first one made is
			// kept to check the add.
			for (int i = 0; i < 51; i++) {
				Store.Coll c = new Store.Coll();
				c.id = "80" + (10 + i);
				c.userId = a.getAccountId();
				c.title = "Set " + i;
				c.rootId = "1";
				server.store.colls.put(c.id, c);
				if (i == 0) oldest = c;
			}
		}
		shadowOf(a).clickMenuItem(ViewIds.action_addtocollection);
		shadowOf(Looper.getMainLooper()).idle();
		final DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("add_to_mycollections");
		final ListView list = (ListView) d.getDialog().findViewById(ViewIds.AddCollectionListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 50;
			}
		});
		// Scrolling near the end of the first 50 rows, with the list laid out again on each wait,
		// lets the scroll handling load the second page.
		list.setSelection(45);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				return list.getAdapter().getCount() == 51;
			}
		});
		// The 51st row is "Set 0", the first collection created, so it is the one that had to come
		// in with the next page.
		assertEquals("Set 0", ((TextView) list.getAdapter().getView(50, null, list).findViewById(android.R.id.text1)).getText().toString());
		list.performItemClick(null, 50, 50);
		((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast(a.getString(StringResources.text_toast_addtocollection_success));
		assertTrue(oldest.items.contains(item));

		ShadowToast.reset();
		shadowOf(a).clickMenuItem(ViewIds.action_addtocollection);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment again = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("add_to_mycollections");
		((AlertDialog) again.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment name = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("create_new_collection");
		((EditText) shadowOf((AlertDialog) name.getDialog()).getView()).setText("Night & sea 100%+");
		((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast(a.getString(StringResources.text_toast_addtocollection_success));
		Store.Coll created = null;
		for (Store.Coll c : server.store.colls.values()) if (c.title.equals("Night & sea 100%+")) created = c;
		assertEquals(a.getAccountId(), created.userId);
		// The new collection belongs to the signed-in account and holds only the current
		// wallpaper.
		assertEquals(Collections.singletonList(item), created.items);
	}
}
