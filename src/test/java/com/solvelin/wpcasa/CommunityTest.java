package com.solvelin.wpcasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.bookmark.BookmarkPreviewActivity;
import com.solvelin.wpcasa.bookmark.UploadWallpaperActivity;
import com.solvelin.wpcasa.cache.CommentItem;
import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.comment.CommentActivity;
import com.solvelin.wpcasa.comment.CommentGridFragment;
import com.solvelin.wpcasa.download.MyDownloadActivity;
import com.solvelin.wpcasa.imagecrop.CropGridActivity;
import com.solvelin.wpcasa.imagecrop.ImageMeasureActivity;
import com.solvelin.wpcasa.profile.ViewProfileActivity;
import com.solvelin.wpcasa.util.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** Community feeds, profile, upload, my uploads, crop contribution, my downloads. */
public class CommunityTest extends AppTestBase {

	/** Waits until the activity's grid (thumb_gridview) shows at least one cell, and returns it. */
	static GridView grid(final Activity a) throws Exception {
		// waitUntil idles the main looper between polls. The condition needs a visible grid, an
		// adapter and at least one cell, so a grid that is still loading or empty is never
		// returned.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				GridView g = (GridView) a.findViewById(ViewIds.thumb_gridview);
				return g != null && g.getVisibility() == View.VISIBLE && g.getAdapter() != null && g.getAdapter().getCount() > 0;
			}
		});
		// The view is looked up again here because the callable only answers true or false.
		return (GridView) a.findViewById(ViewIds.thumb_gridview);
	}

	/** Signs in from the drawer's login row through the sign-in dialog. */
	static void signIn(WpcasaActivity home, String name) throws Exception {
		// This makes the home activity open its sign-in dialog, which answerSignIn then fills and
		// waits on, so startHome must have run first.
		home.onValueReceived("register_login");
		answerSignIn(home, name);
	}

	@Test
	public void communityFeedsOpenThePreview() throws Exception {
		WpcasaActivity home = startHome();
		signIn(home, "alice");
		// enough bookmarks for three pages of the users' bookmarks feed, by a user who has none yet, all made at
		// one time, so the feed keeps their order; items nobody has bookmarked come first, so each of the newest rows
		// is the only row of its item
		List<Store.Wallpaper> all = server.store.live("0", "");
		// Each item that already has a bookmark is moved to the end of the list, so the first 130
		// taken below are all unbookmarked items.
		for (Store.Bookmark b : server.store.bookmarks) {
			Store.Wallpaper w = server.store.items.get(b.itemId);
			if (all.remove(w)) all.add(w);
		}
		long now = System.currentTimeMillis();
		for (Store.Wallpaper w : all.subList(0, 130)) {
			Store.Bookmark b = new Store.Bookmark();
			b.userId = "1";
			b.itemId = w.id;
			b.rootId = "0";
			b.modified = now;
			server.store.bookmarks.add(b);
		}
		// Four entries are tapped by their label. 0 marks the My comments feed, which has no row
		// here and is opened by the drawer value instead.
		int[] rows = {StringResources.cat_by_users_bookmarks, StringResources.title_latest_comment, StringResources.title_community_upload, StringResources.title_community_crop, 0};
		for (int row : rows) {
			if (row != 0) {
				clickRow(home, home.getString(row));
			} else {
				home.onValueReceived("mycomment");
			}
			// Every entry, including My comments, is expected to open a CommentActivity.
			final CommentActivity feed = followIntent(home);
			if (row == StringResources.cat_by_users_bookmarks) {
				// page 2 fails while the server is out of reach; scrolling again asks for it once more
				final GridView g = grid(feed);
				// scrollOffline returns only after ApiLogger has logged the failed page-2 request
				// and the proxy points back at the server.
				scrollOffline(g, 49, "get_bookmark?page=2");
				// three pages down and back at the top: the first page, no longer held, is asked for in the device's locale
				for (final int n : new int[] {100, 150}) {
					waitUntil(new Callable<Boolean>() {
						public Boolean call() {
							int last = g.getAdapter().getCount() - 1;
							g.setSelection(g.getSelectedItemPosition() == last ? last - 1 : last);
							return g.getAdapter().getCount() >= n;
						}
					});
				}
				g.setSelection(0);
				shadowOf(Looper.getMainLooper()).idle();
				((CommentGridFragment) feed.getSupportFragmentManager().findFragmentByTag("comment_grid")).onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						// The expected request asks for page 1 of root 0 with an empty exclude
						// list and the device locale en_US.
						return server.log.toString().contains("imagehub.example/community/get_bookmark?page=1&Rootcatid=0&exclude_cat_ids=&locale=en_US&version=");
					}
				});
			}
			// Every feed must show cells before its dropdown is switched; for the bookmark feed
			// this also covers the reloaded first page.
			grid(feed);
			// the root-category dropdown: Nature
			assertEquals(ActionBar.NAVIGATION_MODE_LIST, feed.getSupportActionBar().getNavigationMode());
			// The log size is noted so that only requests made after the dropdown change are
			// matched.
			final int before = server.log.size();
			feed.getSupportActionBar().setSelectedNavigationItem(1);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// (?s) lets .* cross the line breaks in the log's text. \b keeps Rootcatid=10
					// or Rootcatid=12 from counting as Rootcatid=1.
					return server.log.subList(before, server.log.size()).toString().matches("(?s).*Rootcatid=1\\b.*")
							&& ((GridView) feed.findViewById(ViewIds.thumb_gridview)).getAdapter().getCount() > 0;
				}
			});
			GridView g = grid(feed);
			// After the switch, every cell's item must lie under category 1 in the store. In the
			// My comments feed every cell must also belong to alice.
			for (int i = 0; i < g.getAdapter().getCount(); i++) {
				CommentItem item = (CommentItem) g.getAdapter().getItem(i);
				if (row == 0) assertEquals("alice", item.getUsername());
				assertTrue(server.store.under(server.store.items.get(item.getId()).catId, "1"));
			}
			// The file name is the string resource number of the row, or mycomment for the drawer
			// entry.
			screenshot(feed, new File("target/feed-" + (row == 0 ? "mycomment" : "" + row) + ".png"));
			int last = g.getAdapter().getCount() - 1;
			// Tapping the last cell must start the preview with the full list and a Position that
			// points back at that same item.
			g.performItemClick(g.getAdapter().getView(last, null, g), last, last);
			Intent preview = shadowOf(feed).getNextStartedActivity();
			assertEquals(BookmarkPreviewActivity.class.getName(), preview.getComponent().getClassName());
			assertEquals(((WallpaperItem) g.getAdapter().getItem(last)).getId(),
					((List<WallpaperItem>) preview.getSerializableExtra("ArrayList")).get(preview.getIntExtra("Position", -1)).getId());
		}
	}

	@Test
	public void avatarOpensProfile() throws Exception {
		WpcasaActivity home = startHome();
		clickRow(home, home.getString(StringResources.title_community_upload));
		CommentActivity feed = followIntent(home);
		GridView g = grid(feed);
		// the newest upload by a seeded user: one who first signs in here has no country
		int pos = 0;
		Store.User uploader;
		while ((uploader = server.store.users.get(((CommentItem) g.getAdapter().getItem(pos)).getUserId())).country.isEmpty()) pos++;
		View cell = g.getAdapter().getView(pos, null, g);
		// The name is read from the cell before the avatar is tapped, because the profile screen
		// is checked against it.
		String name = ((TextView) cell.findViewById(ViewIds.CommentUsernameTextView)).getText().toString();
		cell.findViewById(ViewIds.CommentAvatarImageView).performClick();
		final ViewProfileActivity profile = followIntent(feed);
		// The profile fills in after a background load, so the username is awaited before it is
		// compared.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) profile.findViewById(ViewIds.username)).getText().length() > 0;
			}
		});
		assertEquals(name, ((TextView) profile.findViewById(ViewIds.username)).getText().toString());
		assertEquals(uploader.country, ((TextView) profile.findViewById(ViewIds.country)).getText().toString());
		GridView uploads = grid(profile);
		int n = 0;
		// Counts the non-deleted items in the store whose uploader has this name; the match is by
		// name, not by user id. The profile grid must show exactly that many, each under this
		// name.
		for (Store.Wallpaper w : server.store.items.values()) if (!w.deleted && w.uploaderId != null && name.equals(server.store.users.get(w.uploaderId).name)) n++;
		assertEquals(n, uploads.getAdapter().getCount());
		for (int i = 0; i < n; i++) assertEquals(name, ((CommentItem) uploads.getAdapter().getItem(i)).getUsername());
		screenshot(profile, new File("target/profile.png"));
	}

	/** The device's media store as far as the app reaches it: the camera's file scan and a picked image's _data path. */
	public static class MediaStand extends ContentProvider {
		/**
		 * Static and never cleared, so indices keep growing across tests in the same JVM. A URI's
		 * last path segment is its index here.
		 */
		static final List<String> paths = new ArrayList<String>();

		static Uri add(File f) {
			paths.add(f.getPath());
			return Uri.parse("content://media/external/images/media/" + (paths.size() - 1));
		}

		static File file(Uri uri) {
			// Only URIs made by add resolve; any other last segment fails in parseInt or get.
			return new File(paths.get(Integer.parseInt(uri.getLastPathSegment())));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return b;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {file(uri).getPath()});
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void mediaStore() {
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
	}

	/**
	 * Writes a solid-colour JPEG of w by h pixels, creating missing parent folders. It returns the
	 * same file so the call can be used inline.
	 */
	static File jpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	@Test
	public void uploadFromCommunityUploads() throws Exception {
		WpcasaActivity home = startHome();
		signIn(home, "carol");
		clickRow(home, home.getString(StringResources.title_community_upload));
		// The controller is kept so the feed can be paused, stopped and destroyed later, after it
		// has finished.
		ActivityController<CommentActivity> feedControl = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().visible();
		final CommentActivity feed = feedControl.get();
		grid(feed);
		// gallery: a picture of 400x300 fails the size check
		shadowOf(feed).clickMenuItem(ViewIds.action_upload_in_community_uploads);
		// In the upload chooser, item 1 is the gallery and item 0 the camera. The gallery is
		// started with request code 6 and the camera with 5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(6, pick.requestCode);
		File small = jpeg(new File(Environment.getExternalStorageDirectory(), "Pictures/small.jpg"), 400, 300);
		// The picked URI comes from MediaStand, so the app's _data query finds the 400x300 file
		// and rejects it with the too-small toast.
		shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaStand.add(small)));
		assertEquals(feed.getString(StringResources.notify_toast_image_size_too_small), ShadowToast.getTextOfLatestToast());
		// camera: the photo is written where the app asked
		shadowOf(feed).clickMenuItem(ViewIds.action_upload_in_community_uploads);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(5, camera.requestCode);
		// The app's EXTRA_OUTPUT URI was issued by MediaStand.call, so file() finds the path the
		// app chose, and a 900x700 photo is written there.
		jpeg(MediaStand.file((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 900, 700);
		// The camera result carries no data; the app is expected to use the file it asked for.
		shadowOf(feed).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The looper is idled so the upload form fragment is added before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment form = (DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("upload_fragment");
		AlertDialog dialog = (AlertDialog) form.getDialog();
		((EditText) dialog.findViewById(ViewIds.upload_form_et_title)).setText("Harbour at dusk");
		((EditText) dialog.findViewById(ViewIds.upload_form_et_desc)).setText("From my window");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return feed.isFinishing();
			}
		});
		Store.Wallpaper stored = null;
		// If no stored item has this title, stored stays null and the next line throws.
		for (Store.Wallpaper w : server.store.items.values()) if ("Harbour at dusk".equals(w.title)) stored = w;
		assertEquals("carol", server.store.users.get(stored.uploaderId).name);
		// The stored width must equal the 900 pixels written by jpeg.
		assertEquals(900, stored.width);
		// Finishing the feed after the upload starts My uploads, where carol's only upload must be
		// the one cell.
		UploadWallpaperActivity mine = followIntent(feed);
		// the finished feed is destroyed once My uploads shows, as the system does
		feedControl.pause().stop().destroy();
		GridView g = grid(mine);
		assertEquals(1, g.getAdapter().getCount());
		// The feed is reopened from home, and its first cell must be the new upload, showing carol
		// and the description.
		clickRow(home, home.getString(StringResources.title_community_upload));
		CommentActivity again = followIntent(home);
		g = grid(again);
		View cell = g.getAdapter().getView(0, null, g);
		assertEquals("carol", ((TextView) cell.findViewById(ViewIds.CommentUsernameTextView)).getText().toString());
		assertEquals("From my window", ((TextView) cell.findViewById(ViewIds.CommentCommentTextView)).getText().toString());
		screenshot(again, new File("target/uploaded.png"));
	}

	@Test
	public void myUploadsThumbSizeSelectAndDelete() throws Exception {
		WpcasaActivity home = startHome();
		signIn(home, "bob");
		home.onValueReceived("myuploads");
		final UploadWallpaperActivity mine = followIntent(home);
		final GridView g = grid(mine);
		final int before = g.getAdapter().getCount();
		// Choosing option 1 in the thumbnail-size dialog gives three columns and saves "3" under
		// thumb_size.
		shadowOf(mine).clickMenuItem(ViewIds.saved_thumbsizebutton);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, g.getNumColumns());
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(mine).getString("thumb_size", ""));
		String first = ((WallpaperItem) g.getAdapter().getItem(0)).getId();
		String second = ((WallpaperItem) g.getAdapter().getItem(1)).getId();
		// The long-press starts selection mode with cell 0, and the tap then adds cell 1, so the
		// subtitle reads the two-item text.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(0), 0, 0);
		g.performItemClick(g.getChildAt(1), 1, 1);
		// The action mode sits in a private field, so it is read through reflection.
		Field f = UploadWallpaperActivity.class.getDeclaredField("actionMode");
		f.setAccessible(true);
		ActionMode mode = (ActionMode) f.get(mine);
		assertEquals(String.format(mine.getString(StringResources.text_multi_item_selected), 2), mode.getSubtitle());
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(mine, new File("target/myuploads.png"));
		// Deleting through the action mode removes both cells once the server answers. The store
		// must then mark both items deleted.
		mode.getMenu().performIdentifierAction(ViewIds.popup_delete, 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return g.getAdapter().getCount() == before - 2;
			}
		});
		assertEquals(mine.getString(StringResources.text_toast_del_success), ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.items.get(first).deleted && server.store.items.get(second).deleted);
	}

	@Test
	public void cropContribution() throws Exception {
		WpcasaActivity home = startHome();
		signIn(home, "alice");
		clickRow(home, home.getString(StringResources.title_crop_contribution));
		CropGridActivity crops = followIntent(home);
		GridView g = grid(crops);
		String itemId = ((WallpaperItem) g.getAdapter().getItem(0)).getId();
		g.performItemClick(g.getChildAt(0), 0, 0);
		final ImageMeasureActivity measure = followIntent(crops);
		// Window focus is given by hand, and the crop is touched only after the submit button has
		// turned visible.
		measure.onWindowFocusChanged(true);
		final View submit = measure.findViewById(ViewIds.crop_submit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return submit.getVisibility() == View.VISIBLE;
			}
		});
		CropImage crop = (CropImage) measure.findViewById(ViewIds.CropImageView);
		for (int i = 0; i < 5; i++) {
			screenshot(measure, new File("target/measure.png"));
		}
		float[] m = new float[9];
		crop.getImageMatrix().getValues(m);
		PointF lt = new PointF(crop.getCropLeftTop().x, crop.getCropLeftTop().y);
		PointF rb = crop.getCropRightBottom();
		// The frame's centre in view coordinates is its corners shifted by the image matrix's
		// translation. For example, a translation of (10, 40) with a frame from (0, 0) to (200,
		// 100) gives a centre of (110, 90).
		float cx = m[Matrix.MTRANS_X] + (lt.x + rb.x) / 2, cy = m[Matrix.MTRANS_Y] + (lt.y + rb.y) / 2;
		// Down, move and up at the same offset drag the frame by (20, 10) from its centre, so its
		// left-top corner must change.
		crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
		crop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, cx + 20, cy + 10, 0));
		crop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, cx + 20, cy + 10, 0));
		System.out.println("crop frame " + lt + " -> " + crop.getCropLeftTop() + " scale " + crop.getCropScale());
		assertTrue(crop.getCropLeftTop().x != lt.x || crop.getCropLeftTop().y != lt.y);
		// the notification shade takes the focus and gives it back: the frame stays where it was put
		PointF moved = new PointF(crop.getCropLeftTop().x, crop.getCropLeftTop().y);
		// Losing and regaining focus must not reset the frame; its left-top must equal the
		// position after the drag.
		measure.onWindowFocusChanged(false);
		measure.onWindowFocusChanged(true);
		screenshot(measure, new File("target/measure.png"));
		assertEquals(moved, crop.getCropLeftTop());
		// The x the server should receive is the left-top x truncated, times the crop scale,
		// truncated again. For example, 12.7 with a scale of 2.5 gives 12 × 2.5 = 30.
		int x = (int) ((int) crop.getCropLeftTop().x * crop.getCropScale());
		screenshot(measure, new File("target/measure.png"));
		submit.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return measure.isFinishing();
			}
		});
		assertEquals(measure.getString(StringResources.toast_crop_success), ShadowToast.getTextOfLatestToast());
		// The first stored crop must name the tapped item, alice and the x computed above.
		Store.Crop c = server.store.crops.get(0);
		assertEquals(itemId, c.itemId);
		assertEquals("alice", server.store.users.get(c.userId).name);
		assertEquals(x, c.x);
	}

	@Test
	public void downloadsListedInMyDownloads() throws Exception {
		WpcasaActivity home = startHome();
		clickRow(home, home.getString(StringResources.title_community_upload));
		CommentActivity feed = followIntent(home);
		GridView g = grid(feed);
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		final BookmarkPreviewActivity preview = followIntent(feed);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The download action is sent again on each poll until the download_list dialog
				// fragment exists.
				preview.onOptionsItemSelected(new RoboMenuItem(ViewIds.action_download));
				return preview.getSupportFragmentManager().findFragmentByTag("download_list") != null;
			}
		});
		DialogFragment list = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("download_list");
		// The looper is idled so the dialog's views exist, then the first option in its list is
		// chosen.
		shadowOf(Looper.getMainLooper()).idle();
		ListView options = (ListView) list.getDialog().findViewById(ViewIds.DialogSelectListView);
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		final NotificationManager nm = (NotificationManager) preview.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Once notification 2 is posted, its content intent is started directly to open My
				// downloads.
				return shadowOf(nm).getNotification(2) != null;
			}
		});
		Intent target = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
		MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class, target).setup().visible().get();
		// The file grid is the first child of the frame layout and must list exactly the one
		// download.
		GridView files = (GridView) ((ViewGroup) downloads.findViewById(ViewIds.MyDownloadFrameLayout)).getChildAt(0);
		assertEquals(1, files.getAdapter().getCount());
		screenshot(downloads, new File("target/mydownloads.png"));
		// The mydownloads drawer value must open the same activity.
		home.onValueReceived("mydownloads");
		assertEquals(MyDownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uploadAsksToSignInFirstAndACancelledPhotoLeavesNoFile() throws Exception {
		WpcasaActivity home = startHome();
		clickRow(home, home.getString(StringResources.title_community_upload));
		CommentActivity feed = followIntent(home);
		grid(feed);
		shadowOf(feed).clickMenuItem(ViewIds.action_upload_in_community_uploads);
		// Without an account, the upload action first shows the Sign in dialog, which is answered
		// on the feed itself.
		assertEquals("Sign in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answerSignIn(feed, "dave");
		shadowOf(feed).clickMenuItem(ViewIds.action_upload_in_community_uploads);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(feed).getNextStartedActivityForResult();
		File photo = MediaStand.file((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The photo file already exists when the camera request goes out, before any result comes
		// back.
		assertTrue(photo.exists());
		shadowOf(feed).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera result must delete that file and must not add the upload form.
		assertTrue(!photo.exists());
		assertEquals(null, feed.getSupportFragmentManager().findFragmentByTag("upload_fragment"));
	}
}
