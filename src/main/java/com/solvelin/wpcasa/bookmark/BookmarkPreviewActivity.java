/*
 * Shows a swipeable pager of wallpaper items and puts actions for the item on screen in the
 * options menu: bookmark, share, set as wallpaper, download in a chosen size, report, comments,
 * info and add to a collection. The item list comes from the launching intent or from saved state,
 * and bookmarkCache supplies the cached WallpaperMessage for each item id. When an item has no
 * cached message, its block of 50 is requested, and onPageLoaded splices the returned items into
 * the list. Dialogs and background tasks report back by tag to the callback methods here. Nearly
 * every action reads wallpapers.get(currentPosition), so that list and index must be set before
 * any of them run.
 */
package com.solvelin.wpcasa.bookmark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solvelin.image.CacheDirUtil;
import com.solvelin.image.CategoryLoadListener;
import com.solvelin.image.ImageCache;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.image.ImageLoader;
import com.solvelin.lib.login.AlertDialogFragment;
import com.solvelin.lib.login.LoginActivity;
import com.solvelin.lib.login.ResultCallback;
import com.solvelin.lib.util.TimeUtil;
import com.solvelin.wpcasa.AddToCollectionDialog;
import com.solvelin.wpcasa.R;
import com.solvelin.wpcasa.AppConfig;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.CollectionSelectionListener;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.MenuIds;
import com.solvelin.wpcasa.ArrayResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;
import com.solvelin.wpcasa.cache.CollectionItemsTask;
import com.solvelin.wpcasa.cache.LoadCallback;
import com.solvelin.wpcasa.cache.WallpaperItem;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.exception.PreviewDecodeException;
import com.solvelin.wpcasa.exception.PreviewDownloadException;
import com.solvelin.wpcasa.exception.PreviewException;
import com.solvelin.wpcasa.lib.FileSizeUtils;
import com.solvelin.wpcasa.lib.WallpaperMessage;
import com.solvelin.wpcasa.util.AppUtils;
import com.solvelin.wpcasa.util.StoreChecks;
import com.solvelin.wpcasa.util.WallpaperSizes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Each dialog, task and pager event reports back to this activity as one of the listed callbacks.
 * The tag strings passed to show() or newInstance must therefore match the tags tested in
 * onDialogOption, onDialogInput, onDialogPositive, onItemSelected and onTaskResult, or the user's
 * choice is ignored.
 */
public class BookmarkPreviewActivity extends LoginActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		ViewPager.OnPageChangeListener, View.OnClickListener, CategoryLoadListener, ResultCallback, LoadCallback,
		SelectListener, ActivityListener, TaskListener, CollectionSelectionListener {
	public static final String LOG_TAG = BookmarkPreviewActivity.class.getSimpleName();

	/**
	 * Absolute download folder, set in onCreate. It ends in "/", because getDownloadStatusText
	 * appends a relative path from corruptDownloadPaths straight onto it.
	 */
	protected String downloadDir;
	/**
	 * The same download folder, written relative to the external storage root. It is set in
	 * onCreate alongside downloadDir.
	 */
	protected String downloadSubdir;

	/**
	 * Created lazily by loadInterstitialAd, and only when the "purchased_app" preference is false.
	 * It stays null otherwise, so onItemSelected checks it for null before calling show().
	 */
	protected InterstitialAd interstitialAd;
	protected AdRequest interstitialAdRequest;

	/**
	 * Static, so the count is shared by every instance of this activity. startDownload compares it
	 * with a pool size of 5 for signed-in users and 2 for everyone else.
	 */
	static int activeDownloads;

	static NotificationCompat.InboxStyle resultInboxStyle = new NotificationCompat.InboxStyle();
	static NotificationCompat.InboxStyle progressInboxStyle = new NotificationCompat.InboxStyle();

	private LinearLayout adContainer;
	private AdView adView;

	private AdRequest bannerAdRequest;

	/**
	 * True while the comment fragment is showing. Back and home then close the comments instead of
	 * leaving, and onPrepareOptionsMenu disables the item actions.
	 */
	private boolean showComment;

	/**
	 * Set once the user uses the bookmark action. exitWithResult returns it to the caller as the
	 * "do_unbookmark" extra.
	 */
	private boolean doUnbookmark;

	/**
	 * Paging state for loadNextPage. In random mode it draws a page number from 1..totalPage;
	 * otherwise it takes the next page in order.
	 */
	private boolean isRandom;
	private int currentLoadedPage;
	private int totalPage;

	private boolean pageChanged;
	/**
	 * Comes from the intent and defaults to 1. The value 1 selects the "save" image cache and
	 * skips the trailing placeholder item; any other value selects the "preview" cache.
	 */
	private int gridCategory;
	/**
	 * Cached result of isBookmarked for the current item. It is refreshed on page change and after
	 * login, drives the like icon, and is passed to toggleBookmark as the current state.
	 */
	private boolean bookmarked;

	/**
	 * Keyed by DownloadManager id. startDownload refuses to start a download when this map reaches
	 * AppConfig.maxDownloadConnections entries.
	 */
	HashMap<Long, String> activeDownloadUrls;
	/**
	 * Maps a download id to its file path relative to downloadDir. When a download fails,
	 * getDownloadStatusText deletes that file and drops the entry.
	 */
	HashMap<Long, String> corruptDownloadPaths;

	private ImageLoader imageLoader;
	/**
	 * Index into wallpapers of the page on screen. onPageSelected keeps it in sync, and it is
	 * saved under "cur_pos".
	 */
	private int currentPosition;

	/**
	 * Colon-separated page numbers such as "1:2:5". initLoadedPages parses it, and
	 * onSaveInstanceState rebuilds it from loadedPages.
	 */
	private String pageHistory;
	/**
	 * Maps each page number to true once that page's items are in wallpapers. It keeps a page from
	 * being requested or spliced in twice.
	 */
	private SparseBooleanArray loadedPages;
	/**
	 * Maps a running index (0, 1, 2...) to a page number string, in load order. loadPageForIndex
	 * turns a list position into a page through it.
	 */
	private SparseArray<String> loadedPageMap;
	/**
	 * Makes sure the banner request is sent only once per activity instance, however often
	 * updateAdVisibility runs.
	 */
	private int adLoadCount;
	int spareCounter;

	/**
	 * Page URL template. loadNextPage replaces its "%1s" with the page number, so page 4 gives
	 * "page=4".
	 */
	private String apiUrl;
	private TextView titleView;
	private ImageButton prevButton;
	private ImageButton backButton;
	private ImageButton nextButton;
	ImageButton previewModeButton;

	ImageViewPager imagePager;

	/**
	 * The items shown in the pager. When gridCategory is not 1, the last entry can be a
	 * placeholder with id "-1", and onPageLoaded inserts new pages in front of it.
	 */
	ArrayList<WallpaperItem> wallpapers;

	private NotificationManager notificationManager;

	/**
	 * System download service, obtained in onCreate. showDownloadStatus queries it by download id.
	 */
	private DownloadManager downloadManager = null;

	/**
	 * Chosen in onCreate from three screen-width tiers. showDownloadOptions uses it to drop sizes
	 * wider than this from the download list.
	 */
	private int maxDownloadWidth;

	SharedPreferences prefs;

	/**
	 * Supplies cached messages and bookmark state. Several methods re-create it with
	 * WpcasaDataManager.initialize when it is null, so it can be read before onCreate's own setup
	 * finishes.
	 */
	private WpcasaDataManager bookmarkCache;

	/**
	 * Controls whether the download menu item is enabled. onDownloadMessage sets it back to true
	 * on results 2 and 3.
	 */
	boolean downloadEnabled = true;
	/**
	 * Report type code picked in onDialogOption and sent as "type" by onDialogInput. It is saved
	 * in the instance state because the choice and the typed text arrive from two separate
	 * dialogs.
	 */
	private int reportIndex = 0;

	/**
	 * Rebuilt by buildThumbnails on every pickClosestThumb call. Keys 0 to 5 give a fixed order,
	 * and key 0 is the fallback entry.
	 */
	SparseArray<PreviewThumb> thumbnails = new SparseArray<PreviewThumb>();

	private String userId;
	/**
	 * Local time minus server time in milliseconds, measured at login. toggleBookmark uses it to
	 * stamp bookmark changes with server-aligned time.
	 */
	private long timeOffset;
	/**
	 * URLs whose preview failed to decode once. onPreviewError uses it to label a failure as first
	 * or second, and it survives recreation through the saved state.
	 */
	ArrayList<String> retryRecord;

	WpcasaApplication appConfig;
	BroadcastReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(this);

	private ToggleWaitReceiver toggleWaitReceiver = new ToggleWaitReceiver(this);
	private WeakActivityHandler downloadHandler = new WeakActivityHandler(this);
	private int thumbWidthLimit;
	Runnable reviewRunnable = new ReviewRunnable(this);
	/**
	 * Review and interstitial counters. Their thresholds come from preferences (defaults 12 and
	 * 10), and the counts are saved in the instance state so rotation does not reset them.
	 */
	private boolean showReviewDialog;
	private int reviewDownloadCount;
	private int reviewDownloadThreshold;
	private long reviewTime;
	private int downloadCount;
	private int interstitialDownloadThreshold;
	/**
	 * Zoom button state as drawn by updateZoomButton: 1 is a disabled zoom-in, 2 an enabled
	 * zoom-in, 3 an enabled zoom-out.
	 */
	private int previewButtonState;
	private PreviewPagerAdapter pagerAdapter;

	/**
	 * Requires userId, bookmarkCache and wallpapers to be set and currentPosition to be in range.
	 * onCreate calls it only after all of these are initialised.
	 */
	private boolean isBookmarked() {
		return bookmarkCache.isSaved(userId, wallpapers.get(currentPosition).getId());
	}

	/**
	 * Does nothing until the "purchased_app" key exists, so the default of true is never used.
	 * When the value is false, the first call loads the banner and later calls only make it
	 * visible; when true, the banner is hidden.
	 */
	private void updateAdVisibility(SharedPreferences prefs) {
		if (prefs.contains("purchased_app")) {
			boolean isPurchasedApp = prefs.getBoolean("purchased_app", true);
			if (adContainer != null && adView != null) {
				if (!isPurchasedApp) {
					if (adLoadCount == 0) {
						adLoadCount++;
						adView.loadAd(bannerAdRequest);
					}
					adView.setVisibility(View.VISIBLE);
				} else {
					adView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds the list of download sizes for the current item and shows it in a SelectListDialog
	 * tagged "download_list", whose choice reaches onItemSelected. Each label starts with
	 * "WIDTHxHEIGHT", because onItemSelected parses the size back out of that text. Nothing is
	 * shown when the item has no cached message or getCandidateSizes returns null.
	 */
	private void showDownloadOptions() {
		if (bookmarkCache == null) {
			bookmarkCache = WpcasaDataManager.initialize(this, appConfig.rootCategoryId);
		}

		if (wallpapers != null && wallpapers.get(currentPosition) != null) {
			WallpaperMessage cached = bookmarkCache.getCachedMessage(wallpapers.get(currentPosition).getId());
			if (cached != null) {
				String wallpaperParams = wallpapers.get(currentPosition).getParam();
				// The width is doubled and the height is not. For example, a 720x1280 screen gives
				// 1440x1280, which goes to pickFallbackSize as the best-fit target and also
				// appears in the notice text.
				int deviceWidth = getResources().getDisplayMetrics().widthPixels * 2;
				int deviceHeight = getResources().getDisplayMetrics().heightPixels * 1;
				int[] targetSize = WallpaperSizes.pickFallbackSize(deviceWidth, deviceHeight);

				// Each entry is a size, as an Integer list, that getCandidateSizes leaves out of
				// the result.
				List<ArrayList<Integer>> excludeList = new ArrayList<ArrayList<Integer>>();
				// The wide size is dropped when its preference is turned off or when it is wider
				// than maxDownloadWidth. The UXGA size below follows the same rule.
				if (!prefs.getBoolean("allow_download_1920_1200", true) || maxDownloadWidth < WallpaperSizes.sizeWide[0]) {
					excludeList.add(FileSizeUtils.toIntegerList(WallpaperSizes.sizeWide));
				}

				if (!prefs.getBoolean("allow_download_1600_1200", true) || maxDownloadWidth < WallpaperSizes.sizeUxga[0]) {
					excludeList.add(FileSizeUtils.toIntegerList(WallpaperSizes.sizeUxga));
				}

				// SXGA has no preference of its own and is dropped by width alone.
				if (maxDownloadWidth < WallpaperSizes.sizeSxga[0]) {
					excludeList.add(FileSizeUtils.toIntegerList(WallpaperSizes.sizeSxga));
				}
				String originalType = cached.getEntryType();
				int fileSize = cached.getFileSize();
				int originalWidth = cached.getWidth();
				int originalHeight = cached.getHeight();
				int[] originalSize = {originalWidth, originalHeight};
				// When true, the original size is left out of the list and is instead stated in
				// the notice above it.
				boolean includeOriginalSize = false;
				if (originalType != null) {
					if (!prefs.getBoolean("allow_download_original", true)) {
						includeOriginalSize = true;
						excludeList.add(FileSizeUtils.toIntegerList(originalSize));
					} else {
						// With no original URL, an unknown file size (0) hides the original when
						// it is wider than maxDownloadWidth. A known file size hides it when it is
						// larger than thumbWidthLimit.
						if (TextUtils.isEmpty(cached.getOriginalUrl())) {
							if (fileSize == 0) {
								if (originalWidth > maxDownloadWidth) {
									includeOriginalSize = true;
									excludeList.add(FileSizeUtils.toIntegerList(originalSize));
								} else if (originalType.equals("wide") && originalWidth > maxDownloadWidth) {
									excludeList.add(FileSizeUtils.toIntegerList(WallpaperSizes.sizeWide));
								} else if (originalType.equals("hd") && originalWidth > maxDownloadWidth) {
									excludeList.add(FileSizeUtils.toIntegerList(WallpaperSizes.sizeHd));
								}
							} else {
								if (fileSize <= thumbWidthLimit) {
									if (originalType.equals("hd") && fileSize > thumbWidthLimit) {
										excludeList.add(FileSizeUtils.toIntegerList(WallpaperSizes.sizeHd));
									} else if (originalType.equals("wide") && fileSize > thumbWidthLimit) {
										excludeList.add(FileSizeUtils.toIntegerList(WallpaperSizes.sizeWide));
									}
								} else {
									includeOriginalSize = true;
									excludeList.add(FileSizeUtils.toIntegerList(originalSize));
								}
							}
						}
					}
				}

				// The candidate sizes come back as [width, height] pairs, already filtered by
				// excludeList. Each pair becomes one label at the same index.
				List<int[]> chosenSizes = WallpaperSizes.getCandidateSizes(cached, excludeList);
				if (chosenSizes != null) {
					String[] dialogOptions = new String[chosenSizes.size()];
					int index = 0;
					for (int[] chosenSize : chosenSizes) {
						// A size equal to the best-fit target gets only the best-fit label. Every
						// other size may be tagged as the original, as HDTV or as wide, and may
						// carry a file size on a second line.
						if (chosenSize[0] == targetSize[0] && chosenSize[1] == targetSize[1]) {
							dialogOptions[index] = chosenSize[0] + "x" + chosenSize[1]
									+ " (" + getText(StringResources.best_fit) + ")";
						} else {
							String chosenSizeType = WallpaperSizes.targetTypeFor(chosenSize[0], chosenSize[1]);
							int chosenWidth = chosenSize[0];
							int chosenHeight = chosenSize[1];
							String sizeTypePretty = "";
							String fileSizePretty = "";
							if (chosenWidth == originalWidth && chosenHeight == originalHeight) {
								sizeTypePretty = sizeTypePretty + this.getText(StringResources.original_size);
								if (fileSize > 0) {
									// getFileSize is in KB here. 2560 is shown as "2.5MB" through
									// the one-decimal pattern, and 800 is shown as "800KB".
									if (fileSize > 1024) {
										DecimalFormat df = new DecimalFormat("###,###.#");
										fileSizePretty = fileSizePretty + df.format(fileSize / 1024.0) + "MB";
									} else {
										fileSizePretty = fileSizePretty + fileSize + "KB";
									}
								}
							} else if (chosenSizeType != null && (chosenSizeType.equals("wide") || chosenSizeType.equals("hd"))) {
								if (chosenSizeType.equals("hd")) {
									sizeTypePretty = sizeTypePretty + "HDTV";
								} else {
									sizeTypePretty = sizeTypePretty + chosenSizeType;
								}
							}
							// With no type tag, the label is the bare size, for example
							// "1024x768".
							if (!sizeTypePretty.equals("")) {
								dialogOptions[index] = chosenSize[0] + "x" + chosenSize[1] +
										" (" + sizeTypePretty + ")";
							} else {
								dialogOptions[index] = chosenSize[0] + "x" + chosenSize[1];
							}
							if (!fileSizePretty.equals("")) {
								dialogOptions[index] = dialogOptions[index] + "\n" + fileSizePretty;
							}
						}
						index++;
					}

					// Comma-separated codes. "2", "3" and "4" add 1280, 1920 and 2560 pixel-wide
					// entries, each with its height scaled to the original's aspect ratio.
					String thumbTypes = cached.getThumbTypes();

					ArrayList<String> dialogOptionList = new ArrayList<String>();
					for (int i = 0; i < dialogOptions.length; i++) {
						dialogOptionList.add(dialogOptions[i]);
					}
					if (!TextUtils.isEmpty(thumbTypes)) {
						String[] indexes = thumbTypes.split(",");
						for (int i = 0; i < indexes.length; i++) {
							if (indexes[i].equals("2")) {
								int height = (int) (1280 * ((float)originalHeight / (float)originalWidth));
								if (originalWidth < originalHeight) {
									int position = 0;
									String original = this.getString(StringResources.original_size);
									for (position = 0; position < dialogOptionList.size(); position++) {
										if (dialogOptionList.get(position).contains(original)) {
											break;
										}
									}
								}
								// Each entry is inserted at index 0, so codes listed later appear
								// higher. For a 2000x1500 original, code "2" adds "1280x960" with
								// the standard-size label.
								dialogOptionList.add(0, 1280 + "x" + height + " (" + this.getString(StringResources.text_standard_size) + ")");
							} else if (indexes[i].equals("3")) {
								String original = this.getString(StringResources.original_size);
								for (int j = 0; j < dialogOptionList.size(); j++) {
									if (dialogOptionList.get(j).contains(original)) {
										break;
									}
								}
								int height = (int) (1920 * ((float)originalHeight / (float)originalWidth));
								// The big-size label set here is what onItemSelected looks for to
								// switch to getThumbUrl3 or getThumbUrl4.
								dialogOptionList.add(0, 1920 + "x" + height + " (" + this.getString(StringResources.text_big_size) + ")");
							} else if (indexes[i].equals("4")) {
								dialogOptionList.add(0, 2560 + "x" + (int) (2560 * ((float)originalHeight / (float)originalWidth)) + " (" + this.getString(StringResources.text_big_size) + ")");
							}
						}
					}

					// The dialog takes a String array, so the list is copied into one in the same
					// order.
					String[] finalDialogOptions = new String[dialogOptionList.size()];

					for (int i = 0; i < dialogOptionList.size(); i++) {
						finalDialogOptions[i] = dialogOptionList.get(i);
					}

					// The notice has one or two lines. When includeOriginalSize is set, the first
					// line gives the original size and file size; the last line always gives the
					// doubled screen size computed above.
					String noticeMessage = "";

					if (includeOriginalSize) {
						noticeMessage = noticeMessage + getText(StringResources.original_size) + ": " + originalWidth + "x" + originalHeight;
						if (fileSize > 0) {
							if (fileSize > 1024) {
								DecimalFormat df = new DecimalFormat("###,###.#");
								noticeMessage = noticeMessage + " (" + df.format(fileSize / 1024.0) + "MB" + ")";
							} else {
								noticeMessage = noticeMessage + " (" + fileSize + "KB" + ")";
							}
						}
						noticeMessage = noticeMessage + "\n";
					}

					noticeMessage = noticeMessage +
							getText(StringResources.your_device_screen) + ": " +
							+ deviceWidth + "x" + deviceHeight;

					// The gender value is sent only when the user is signed in; otherwise 0 is
					// passed. The native ad unit id comes from the app config.
					String adUnit = appConfig.adUnitIdNative;
					SelectListDialog dialog =
							SelectListDialog.newInstance(
									"download_list", noticeMessage, finalDialogOptions,
									(isLoggedIn() ? AppConfig.getGenderValue(getLoginPreferences()) : 0),
									adUnit, false, true);
					dialog.show(getSupportFragmentManager(), "download_list");
				}
			}
		}
	}

	/**
	 * Called before the comment fragment is removed, so the keyboard opened for typing a comment
	 * is closed. When no view has focus, nothing happens.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Sets the wallpaper from the preview image that is already loaded. When that image is
	 * narrower than the size pickSizeForDisplay chooses, a bigger copy is fetched by
	 * FullSizeWallpaperTask instead. Nothing happens without a current image, cached message or
	 * drawable.
	 */
	private void setWallpaperFromPreview() {
		WallpaperMessage message = bookmarkCache.getCachedMessage(wallpapers.get(currentPosition).getId());
		PreviewImageView view = imagePager.getCurrentZoomImage();
		if (view != null) {
			Drawable d = view.getDrawable();
			if (message != null && d != null) {
				int[] targetSize = WallpaperSizes.pickSizeForDisplay(getResources().getDisplayMetrics(), message);
				// When pickSizeForDisplay returns null, the loaded drawable is used as it is.
				if (targetSize != null && d.getIntrinsicWidth() < targetSize[0]) {
					String originalUrl = WallpaperSizes.buildThumbImageUrl(message, targetSize[0], targetSize[1], -1);
					FullSizeWallpaperTask task = new FullSizeWallpaperTask(this);
					task.execute(new String[] {
							originalUrl
					});
				} else {
					SetWallpaperTask task = new SetWallpaperTask(this);
					task.execute(d);
				}
			}
		}
	}

	/**
	 * The tag check keeps a second waiting dialog from stacking on top of the first. Committing
	 * with state loss lets this run even after the instance state has been saved.
	 * onWallpaperSetResult dismisses the dialog.
	 */
	final void showWaitingDialog() {
		if (getSupportFragmentManager().findFragmentByTag("Waiting") == null) {
			AlertDialogFragment dialog =
					AlertDialogFragment.newInstance("Waiting", getString(StringResources.note_setting_wallpaper), false);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(dialog, "Waiting");
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Runs only for users whose "purchased_app" preference exists and is false. The ad object and
	 * request are reused across calls. onItemSelected calls this one download before the
	 * threshold, so the ad has time to load before it may be shown.
	 */
	private void loadInterstitialAd() {
		if (prefs.contains("purchased_app") && !prefs.getBoolean("purchased_app", true)) {
			if (interstitialAd == null) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(appConfig.adUnitIdInterstitial);
			}
			if (interstitialAdRequest == null) {
				interstitialAdRequest = new AdRequest.Builder().build();
			}
			interstitialAd.loadAd(interstitialAdRequest);
		}
	}

	/**
	 * A loaded image moves state 1 to 2. With no current image the state goes back to 1, and state
	 * 3 is left alone while an image exists.
	 */
	final void updatePreviewButtonState() {
		PreviewImageView image = imagePager.getCurrentZoomImage();
		if (image != null) {
			if (image.isImageLoaded() && previewButtonState == 1) {
				previewButtonState = 2;
			}
		} else {
			previewButtonState = 1;
		}
		updateZoomButton(previewButtonState);
	}

	/**
	 * Turns a history such as "1:2:5" into {"1","2","5"} for initLoadedPages.
	 */
	private String[] getPageHistory() {
		return pageHistory.split(":");
	}

	/**
	 * The options come from the report_opt array. The user's pick comes back through
	 * onDialogOption under "report_dlg", and the tag check stops a second dialog from opening on
	 * repeated taps.
	 */
	private void showReportDialog() {
		if (getSupportFragmentManager().findFragmentByTag("report_dlg") == null) {
			String[] list = this.getResources().getStringArray(ArrayResources.report_opt);
			AlertDialogFragment
					.newInstance("report_dlg", this.getString(StringResources.text_action_report), list, true)
					.show(getSupportFragmentManager(), "report_dlg");
		}
	}

	/**
	 * The existing-tag check stops repeated taps from stacking copies of the dialog. The chosen
	 * collection comes back through onCollectionSelected.
	 */
	final void showAddToCollectionDialog() {
		if (getSupportFragmentManager().findFragmentByTag("add_to_mycollections") == null) {
			AddToCollectionDialog.newInstance().show(getSupportFragmentManager(), "add_to_mycollections");
		}
	}

	private void showWallpaperInfo() {
		String wid = wallpapers.get(currentPosition).getId();
		if (getSupportFragmentManager().findFragmentByTag("wallpaper_info") == null) {
			InfoDialogFragment dialog = InfoDialogFragment.newInstance(wid);
			dialog.show(getSupportFragmentManager(), "wallpaper_info");
		}
	}

	/**
	 * Builds the status text of a download; the file of a failed download is deleted.
	 *
	 * @param c cursor
	 * @param downloadId download id
	 * @return the download status string
	 */
	private String getDownloadStatusText(Cursor c, long downloadId) {
		// The returned text is used as a toast. A status not listed below keeps this default text.
		String statusText = "Download is nowhere in sight";
		int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		switch(status) {
			case DownloadManager.STATUS_FAILED:
				String downloadTitle = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
				if (downloadTitle != null) {
					// The site name is stripped from the title so that only the wallpaper's own
					// name is shown. A null title is shown as "null".
					downloadTitle = downloadTitle.replace(appConfig.siteName, "");
				}
				statusText = this.getString(StringResources.note_wallpaper_downloaded_failed) + downloadTitle + "\n";
				int reasonId = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
				// The reason starts with "#" and the numeric code, followed by the constant's name
				// when it is one of the listed ones. An unlisted code keeps only the number.
				String reason = "#" + reasonId + " ";
				switch(reasonId) {
					case DownloadManager.ERROR_CANNOT_RESUME:
						reason += "ERROR_CANNOT_RESUME";
						break;
					case DownloadManager.ERROR_DEVICE_NOT_FOUND:
						reason += "ERROR_DEVICE_NOT_FOUND";
						break;
					case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
						reason += "ERROR_FILE_ALREADY_EXISTS";
						break;
					case DownloadManager.ERROR_FILE_ERROR:
						reason += "ERROR_FILE_ERROR";
						break;
					case DownloadManager.ERROR_HTTP_DATA_ERROR:
						reason += "ERROR_HTTP_DATA_ERROR";
						break;
					case DownloadManager.ERROR_INSUFFICIENT_SPACE:
						reason += "ERROR_INSUFFICIENT_SPACE";
						break;
					case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
						reason += "ERROR_TOO_MANY_REDIRECTS";
						break;
					case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
						reason += "ERROR_UNHANDLED_HTTP_CODE";
						break;
					case DownloadManager.ERROR_UNKNOWN:
						reason += "ERROR_UNKNOWN";
						break;
				}

				// Tells the user where to check their downloads, then cleans up any partial file
				// left by the failed download.
				statusText += reason + "\n" + getString(StringResources.note_wallpaper_downloaded_check_my_download);
				String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
				// The failed download's partial file, if it is on record, is deleted so a later
				// try does not find a corrupt file.
				String relFilePath = corruptDownloadPaths.get(downloadId);
				if (relFilePath != null) {
					File imageFile = new File(downloadDir + relFilePath);
					Log.i(LOG_TAG, "download corrupt file: " + imageFile.getAbsolutePath());
					if (imageFile.exists()) {
						Log.d(LOG_TAG, "Delete download corrupt file: " + imageFile.getAbsolutePath());
						imageFile.delete();
					}
				}
				// The entry is removed whether or not a file was found, so a failed id does not
				// stay in the map.
				corruptDownloadPaths.remove(downloadId);
				break;
			case DownloadManager.STATUS_PAUSED:
				statusText = "Download paused!";
				break;
			case DownloadManager.STATUS_PENDING:
				statusText = "Download pending!";
				break;
			case DownloadManager.STATUS_RUNNING:
				statusText = getString(StringResources.note_wallpaper_download_in_progress);
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
				if (title != null) {
					title = title.replace(appConfig.siteName, "");
				}
				statusText = getString(StringResources.note_wallpaper_downloaded_success) + title;

				// Before HONEYCOMB_MR1, the finished file is handed to MediaScanClient so it shows
				// up in the gallery. A malformed local URI is only logged.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
					String pathURL = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					String mediaType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
					try {
						URI uri = new URI(pathURL);
						String filePathStr = new File(uri).getAbsolutePath();
						new MediaScanClient(this, this, filePathStr, mediaType, title.replace(" - ", ""), true);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				break;
		}
		return statusText;
	}

	/**
	 * Build String image file name
	 *
	 * @param id id
	 * @param width width
	 * @param height height
	 * @return String imagefileName
	 */
	private String buildThumbFileName(String id, int width, int height) {
		StringBuilder sb = new StringBuilder();
		// For example, id "123" at 1920x1080 gives "123_1920_1080.jpg". onItemSelected uses this
		// as the download's file name.
		sb.append(id).append("_").append(width).append("_").append(height).append(".jpg");
		return sb.toString();
	}

	/**
	 * Reads "title" and "filepath" from the message's data bundle. Code 2 reports a finished
	 * download and code 3 a file that already exists; both re-enable the download item. Code 5
	 * reports a download still in progress, and every other code is ignored.
	 */
	void onDownloadMessage(Message message) {
		String title = message.getData().getString("title");
		String filePath = message.getData().getString("filepath");
		switch (message.what) {
			case 2:
				Toast.makeText(this, getString(StringResources.note_wallpaper_downloaded_success) + " - " + filePath,
						Toast.LENGTH_SHORT).show();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
					new MediaScanClient(this, this, filePath, "image/jpeg", title, true);
				}
				downloadEnabled = true;
				ActivityCompat.invalidateOptionsMenu(this);
				break;
			case 3:
				Toast.makeText(this, getString(StringResources.note_wallpaper_downloaded_already_exists) + " - " + filePath,
						Toast.LENGTH_SHORT).show();
				downloadEnabled = true;
				ActivityCompat.invalidateOptionsMenu(this);
				break;
			case 5:
				Toast.makeText(this, getString(StringResources.note_wallpaper_download_in_progress), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	/**
	 * A missing cursor or an empty result gives the "not found" toast. Any cursor obtained is
	 * closed on both paths.
	 */
	public void showDownloadStatus(long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		String toastMsg;
		if (c == null || !c.moveToFirst()) {
			toastMsg = "Download not found!";
			Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
		} else { // Display the status
			toastMsg = this.getDownloadStatusText(c, downloadId);
			Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Besides the parent's handling, stores the offset between local and server time and the
	 * user's gender, then refreshes userId and bookmarked so the menu shows this user's bookmark
	 * state.
	 */
	@Override
	protected void onLoginSuccess(Bundle userData) {
		super.onLoginSuccess(userData);
		String serverTime = userData.getString("servertime");
		// Both times are read in GMT+8, so the difference is pure clock skew. A local clock at
		// 10:00:05 against a server at 10:00:00 stores 5000.
		long diff = TimeUtil.parseTime(TimeUtil.getTimeMillis("GMT+8"), "GMT+8") -
				TimeUtil.parseTime(serverTime, "GMT+8");
		getLoginPreferences().edit().putLong("TimeOffset", diff).commit();
		timeOffset = diff;
		getLoginPreferences().edit().putString("Gender", userData.getString("nasgn")).commit();
		Toast.makeText(this, StringResources.toast_login_success, Toast.LENGTH_SHORT).show();

		userId = getAccountId();
		// isBookmarked depends on userId, so it must run after userId is updated.
		bookmarked = isBookmarked();
	}

	/**
	 * Decode errors alternate per URL: the first is reported as "first time" and recorded, the
	 * second as "second time" and cleared. Download errors report the exception name and URL. Any
	 * other type, or a null retryRecord, sends an empty message.
	 */
	@Override
	public void onPreviewError(PreviewException e, String url) {
		String message = "";
		if (e instanceof PreviewDecodeException) {
			if (retryRecord != null) {
				if (!retryRecord.contains(url)) {
					message = e.getExceptionName() + ", Decode first time, " + url;
					retryRecord.add(url);
				} else {
					message = e.getExceptionName() + ", Decode second time, " + url;
					retryRecord.remove(url);
				}
			}
		} else if (e instanceof PreviewDownloadException) {
			message = e.getExceptionName() + ", " + url;
		}
		appConfig.sendException(message);
	}

	/**
	 * Reports a wallpaper use to the server through SimpleRequestTask. The request carries the
	 * item id, the device's desired minimum wallpaper size, a type code (1 when set directly, 3
	 * when handed to another app) and the locale.
	 */
	public void setWallpaper(String wallpaperId, int type) {
		int width = WallpaperManager.getInstance(this).getDesiredMinimumWidth();
		int height = WallpaperManager.getInstance(this).getDesiredMinimumHeight();

		String urlStr = "http://api.example/item/set";
		StringBuilder sb = new StringBuilder();
		sb.append("Rootcatid=").append(appConfig.rootCategoryId)
				.append("&id=").append(wallpaperId)
				.append("&target_width=").append(width)
				.append("&target_height=").append(height)
				.append("&type=").append(type)
				.append("&locale=").append(getResources().getConfiguration().locale);
		String postData = sb.toString();

		SimpleRequestTask requestTask = new SimpleRequestTask(this);
		requestTask.execute(new String[] {
				urlStr, postData
		});
	}

	/**
	 * Handles picks from the set-wallpaper option dialogs and from the report dialog. In
	 * "setwallpaper_option", 0 sets the preview directly, 1 opens the crop dialog and 2 downloads
	 * the image and hands it to another app.
	 */
	@Override
	public void onDialogOption(String tag, int which, String strValue) {
		String nid = wallpapers.get(currentPosition).getId();
		if (tag != null) {
			// The two- and one-option tags below are shorter versions of the same choice, with the
			// indexes moved down to match.
			if (tag.equals("setwallpaper_option")) {
				if (which == 0) {
					setWallpaper(nid, 1);
					setWallpaperFromPreview();
					appConfig.sendEvent("ui_action", "set_wallpaper/auto", nid + "_" + getAccountIdOrZero(), 0);
				} else if (which == 1) {
					appConfig.sendEvent("ui_action", "set_wallpaper/crop", nid + "_" + getAccountIdOrZero(), 0);
					showCropDialog();
				} else if (which == 2) {
					setWallpaper(nid, 3);
					downloadOriginal();
				}
			} else if (tag.equals("setwallpaper_two_option")) {
				if (which == 0) {
					appConfig.sendEvent("ui_action", "set_wallpaper/crop", nid + "_" + getAccountIdOrZero(), 0);
					showCropDialog();
				} else if (which == 1) {
					setWallpaper(nid, 3);
					downloadOriginal();
				}
			} else if (tag.equals("setwallpaper_one_option")) {
				if (which == 0) {
					setWallpaper(nid, 3);
					downloadOriginal();
				}
			} else if (tag.equals("report_dlg")) {
				String hint = getString(StringResources.text_edithint_reportcontent_optional);
				int minInputLength = 0;
				String secondTag = "report_content_optional_dlg"; // default second dialog
				this.reportIndex = which + 1;
				if (strValue.equals(getString(StringResources.text_dlgopt_cannotpreview))) {
					this.reportIndex = 9;
				} else if (strValue.equals(getString(StringResources.text_dlgopt_cannotdownload))) {
					this.reportIndex = 1;
				} else if (strValue.equals(getString(StringResources.text_dlgopt_adultcontent))) {
					this.reportIndex = 2;
				} else if (strValue.equals(getString(StringResources.text_dlgopt_copyright))) {
					hint = getString(StringResources.text_edithint_reportcontent_mandatory);
					minInputLength = 2;
					secondTag = "report_content_mandatory_dlg";
					this.reportIndex = 5;
				} else if (strValue.equals(getString(StringResources.text_dlgopt_wrongtitle))) {
					this.reportIndex = 6;
					secondTag = "correct_title_dlg";
					hint = getString(StringResources.text_edithint_correcttitle);
					minInputLength = 2;
				} else if (strValue.equals(getString(StringResources.text_dlgopt_wrongcategory))) {
					this.reportIndex = 7;
					secondTag = "correct_category_dlg";
					hint = getString(StringResources.text_edithint_correctcategory);
					minInputLength = 2;
				} else if (strValue.equals(getString(StringResources.text_dlgopt_other))) {
					hint = getString(StringResources.text_edithint_reportcontent_mandatory);
					minInputLength = 2;
					secondTag = "report_content_mandatory_dlg";
					this.reportIndex = 8;
				}
				// The second dialog collects the report text. Its answer reaches onDialogInput,
				// which treats every tag other than "create_new_collection" as a report.
				showDialogIfAbsent(secondTag, strValue, hint, minInputLength);

			}
		}
	}

	private void showDialogIfAbsent(String tag, String title, String hint, int minInputLength) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			AlertDialogFragment dialog =
					AlertDialogFragment.newInstance(tag, title, hint, "", false, InputType.TYPE_TEXT_FLAG_MULTI_LINE, 256, minInputLength);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	/**
	 * Handles text typed into dialogs. "create_new_collection" creates a collection from the
	 * trimmed text, skipping blank input; every other tag sends a report using reportIndex.
	 */
	@Override
	public void onDialogInput(String tag, String msg) {
		String wallpaperId;
		if (tag.equals("create_new_collection")) {
			String title = msg.trim();
			if (!TextUtils.isEmpty(title)) {
				createCollection(title);
			}
		} else {
			try {
				// URL-encodes the text because it is placed inside form-encoded post data. If
				// UTF-8 encoding fails, the text is sent unencoded.
				msg = URLEncoder.encode(msg, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			wallpaperId = wallpapers.get(currentPosition).getId();
			String rootCategoryId = appConfig.rootCategoryId;
			String type = reportIndex + "";
			Locale locale = getResources().getConfiguration().locale;
			int versionCode = 0;
			try {
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			String urlStr = "http://api.example/item/report";
			StringBuilder sb = new StringBuilder();
			sb.append("Rootcatid=").append(rootCategoryId)
					.append("&id=").append(wallpaperId)
					.append("&type=").append(type)
					.append("&lang=").append(locale)
					.append("&message=").append(msg)
					.append("&app_version=").append(versionCode)
					.append("&screen_width=").append(screenWidth)
					.append("&screen_height=").append(screenHeight)
					.append("&platform=Android_").append(Build.VERSION.RELEASE);
			// Type 1 (cannot download) and type 9 (cannot preview) also send the item's param
			// string with the report.
			if (type.equals("1") || type.equals("9")) {
				String param = wallpapers.get(currentPosition).getParam();
				sb.append("&param=").append(param);
			}
			String postData = sb.toString();

			ReportTask reportTask = new ReportTask(this);
			reportTask.execute(new String[] {
					urlStr, postData
			});
		}
	}

	/**
	 *
	 * @param tag dialog tag
	 */
	@Override
	public void onDialogPositive(String tag) {
		// "default_set_wallpaper" does the same as the direct set in onDialogOption.
		// "review_rate_app" opens the store and turns the review prompt off for good.
		// "download_limitation_exceed" leads to the login dialog.
		String nid;
		if (tag.equals("default_set_wallpaper")) {
			nid = wallpapers.get(currentPosition).getId();
			setWallpaper(nid, 1);
			setWallpaperFromPreview();
			appConfig.sendEvent("ui_action", "set_wallpaper/auto", nid + "_" + getAccountIdOrZero(), 0);
		} else if (tag.equals("review_rate_app")) {
			appConfig.sendEvent("sys_notify", "request_review/ok", getAccountIdOrZero(), 0);
			Uri uri = Uri.parse(appConfig.storeUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			prefs.edit().putBoolean("enable_show_reviewdlg", false).commit();
		} else if (tag.equals("download_limitation_exceed")) {
			appConfig.sendEvent("sys_notify", "request_signup/conc_download/ok", "", 0);
			showLoginDialog();
		}
	}

	/**
	 * @param tag dialog tag
	 * @param value selected dialog item value
	 * @param index selected dialog item index
	 */
	@Override
	public void onItemSelected(String tag, int index, String value) {
		// Parses the chosen label from showDownloadOptions back into a size. For "1920x1200
		// (wide)", splitting on "x" gives "1920" and "1200 (wide)", and the text before "(" is
		// trimmed to "1200".
		if (tag.equals("download_list")) {
			SelectListDialog dialog = (SelectListDialog) getSupportFragmentManager().findFragmentByTag("download_list");
			if (dialog != null) {
				dialog.dismiss();
			}
			WallpaperMessage cached =
					bookmarkCache.getCachedMessage(wallpapers.get(currentPosition).getId());
			String params = wallpapers.get(currentPosition).getParam();

			if (cached != null && value != null) {
				String[] sizes = value.split("x");

				if (sizes[1].indexOf("(") != -1) {
					sizes[1] = (sizes[1].substring(0, sizes[1].indexOf("("))).trim();
				}

				int[] size = new int[sizes.length];
				for (int i = 0; i < sizes.length; i++) {
					size[i] = Integer.parseInt(sizes[i]);
				}
				String downloadUrl = WallpaperSizes.buildThumbImageUrl(cached, size[0], size[1], -1);
				// Big-size and standard-size entries use the ready-made thumbnail URLs (1920 wide
				// gives getThumbUrl3, 2560 wide gives getThumbUrl4). Every other size uses the URL
				// built for its width and height.
				if (value.contains(getString(StringResources.text_big_size))) {
					if (size[0] == 1920) {
						downloadUrl = cached.getThumbUrl3();
					} else if (size[0] == 2560) {
						downloadUrl = cached.getThumbUrl4();
					}
				} else if (value.contains(getString(StringResources.text_standard_size))) {
					downloadUrl = cached.getThumbUrl2();
				}
				Log.e(LOG_TAG, "url = " + downloadUrl);
				startDownload(buildThumbFileName(cached.getId(), size[0], size[1]), downloadUrl, size);

				// An empty account id becomes "0" in the analytics label.
				String accountId = getAccountId();
				if (accountId != null && accountId.equals("")) {
					accountId = "0";
				}
				appConfig.sendEvent("ui_action", "download_wallpaper",
						cached.getId() + "_" + sizes[0] + "x" + sizes[1] + "_" + accountId, Integer.parseInt(cached.getId()));

				// Counts this download for both the interstitial threshold and the review
				// threshold.
				downloadCount++;
				reviewDownloadCount++;

				boolean showInterstitialAd = false;
				// With the default threshold of 10, the ad is loaded at the 9th download. From the
				// 10th on, each download shows it with the
				// "show_interstitial_ad_percentage_download" chance (default 50%). When the draw
				// passes, both counters reset even if the ad was not ready.
				if (downloadCount == interstitialDownloadThreshold - 1) {
					loadInterstitialAd();
				}

				if (downloadCount >= interstitialDownloadThreshold) {
					float showAdPercent = prefs.getFloat("show_interstitial_ad_percentage_download", 50.0f);
					float probabilityThreshold = showAdPercent / 100.0f;
					float probability = new Random().nextFloat();
					if (probability <= probabilityThreshold) {
						if (interstitialAd != null && interstitialAd.isLoaded()) {
							interstitialAd.show();
							showInterstitialAd = true;
						} else {
							showInterstitialAd = false;
						}
						downloadCount = 0;
						reviewDownloadCount = 0;
					}
				}

				// The review prompt appears only when no ad was just shown, the review count has
				// reached its threshold (default 12), the time rule below holds and the store
				// check for the configured store type passes. The first prompt records its time;
				// the second turns the prompt off for good.
				if (!showInterstitialAd && showReviewDialog && reviewDownloadCount >= reviewDownloadThreshold) {
					long currentTime = System.currentTimeMillis();
					long timeDiff = currentTime - reviewTime;
					// ask again only if never asked or more than 14 days passed
					if ((reviewTime == 0 || timeDiff > (24 * 3600 * 1000) * 14) &&
							((appConfig.storeType == 1 && StoreChecks.hasPlayStore(this)) || (appConfig.storeType == 2 && StoreChecks.isAmazonInstalled(this)))) {
						showReviewDialog();
						reviewDownloadCount = 0;
						downloadCount = 0;

						if (reviewTime == 0) {
							prefs.edit().putLong("show_review_time", currentTime).commit();
							reviewTime = currentTime;
						} else {
							prefs.edit().putBoolean("enable_show_reviewdlg", false).commit();
							showReviewDialog = false;
						}
					}
				}
			}
		}
	}

	/**
	 * A download must pass three checks: the number of tracked connections, a storage check on
	 * downloadDir and a per-user pool of 5 for signed-in users or 2 otherwise. Signed-out users
	 * over the pool limit are offered sign-up through a dialog answered in onDialogPositive and
	 * onDialogNegative.
	 */
	@SuppressLint("NewApi")
	private void startDownload(String filename, String downloadUrl, int[] size) {
		if (activeDownloadUrls.size() >= AppConfig.maxDownloadConnections) {
			String message = getString(StringResources.note_wallpaper_download_too_much_connections)
					+ " # " + activeDownloadUrls.size();
			Toast.makeText(BookmarkPreviewActivity.this, message, Toast.LENGTH_SHORT).show();
		} else if (AppUtils.isCacheUnderLimit(downloadDir)) {
			Toast.makeText(this, StringResources.toast_lackof_storage_space, Toast.LENGTH_SHORT).show();
		} else {
			String nid = wallpapers.get(currentPosition).getId();
			WallpaperMessage message = bookmarkCache.getCachedMessage(nid);
			if (message != null) {
				String[] taskParams = {
						downloadUrl, size[0] + "", size[1] + "", message.getTitle(), nid, filename, null
				};

				DownloadWallpaperTask downloadTask = new DownloadWallpaperTask(this, size[0], size[1], taskParams[3]);

				String accountId = getAccountId();
				if (accountId == null) {
					accountId = "0";
				}
				// A null, empty or "0" account id counts as signed out.
				boolean isLoggedIn = !accountId.equals("") && !accountId.equals("0");
				int maxPoolSize = isLoggedIn ? 5 : 2;
				if (activeDownloads < maxPoolSize) {
					// From Honeycomb on, execute() runs AsyncTasks one after another, so the
					// thread pool executor is used to let downloads run in parallel.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskParams);
					} else {
						downloadTask.execute(taskParams);
					}
				} else {
					if (!isLoggedIn) {
						AlertDialogFragment dlg = AlertDialogFragment.newInstance("download_limitation_exceed", 2, null,
								getString(StringResources.text_dialog_download_limitation_exceed),
								ArrayResources.array_button_download_limitation_exceed, true);
						dlg.show(getSupportFragmentManager(), "download_limitation_exceed");
					} else {
						Toast.makeText(getApplicationContext(),
								getString(StringResources.note_wallpaper_download_too_much_connections),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 *
	 * @param title notification title
	 * @param newNotification enable tip
	 * @param message notification message
	 * @param intent notification click intent
	 */
	void showDownloadNotification(String title,
			boolean newNotification, String message, Intent intent) {
		// The notification id is the current item's id parsed as an int, so a second notification
		// for the same item replaces the first. The ticker text is set only when newNotification
		// is true.
		CharSequence contentText = getText(StringResources.note_wallpaper_downloaded_success);
		int icon = DrawableResources.stat_logo;
		@SuppressWarnings("deprecation")
		Notification notification = new Notification(icon, newNotification ? title : "", System
				.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, title, contentText, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(Integer.parseInt(wallpapers.get(currentPosition).getId()), notification);
	}

	/**
	 * Nothing is shown when succeed is false. When succeed is true, result 1 gives the success toast
	 * and any other value gives the failure toast.
	 */
	void onWallpaperSetResult(boolean succeed, int result) {
		// The "Waiting" dialog opened by showWaitingDialog is dismissed whatever the outcome, with
		// state loss allowed because a task may finish after the instance state is saved.
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("Waiting");
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
		if (succeed) {
			if (result == 1) {
				Toast.makeText(BookmarkPreviewActivity.this, StringResources.note_wallpaper_set_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BookmarkPreviewActivity.this, StringResources.note_wallpaper_set_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * After the download for "download_original" finishes, offers the file through an
	 * ACTION_ATTACH_DATA chooser so another app can set it as wallpaper. A null path only closes
	 * the waiting dialog.
	 */
	@Override
	public void onTaskResult(String tag, String path) {
		if (tag.equals("download_original")) {
			AlertDialogFragment dlg = (AlertDialogFragment) getSupportFragmentManager()
					.findFragmentByTag("download_waiting");
			if (dlg != null) {
				dlg.dismissAllowingStateLoss();
			}
			if (path != null) {
				Uri uri = Uri.fromFile(new File(path));
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg"));
				startActivityForResult(Intent.createChooser(intent, ""), 1);
				String nid = wallpapers.get(currentPosition).getId();
				appConfig.sendEvent("ui_action",
						"set_wallpaper/other", nid + "_" + getAccountIdOrZero(), 0);
			}
		}
	}

	/**
	 * Picks the thumbnail whose height is closest to, but not below, the screen height minus 220 px;
	 * falls back to the first entry when the chosen one has no url.
	 */
	private PreviewThumb pickClosestThumb(WallpaperMessage message) {
		// The thumbnail table is rebuilt for this message first, so entries left from a previous
		// item cannot be picked.
		buildThumbnails(message);
		int len = thumbnails.size();
		int deviceScreenHeight = this.getResources().getDisplayMetrics().heightPixels;
		int actionBarHeight = 220;
		int targetSize = deviceScreenHeight - actionBarHeight;
		int minGap = targetSize;
		int bestFit = 0;
		// Each PreviewThumb holds the width, height and url of one thumb, as filled by
		// buildThumbnails. Example: a 1280 px screen gives a target of 1060. Heights 853, 1280 and
		// 1706 pick 1280, with a gap of 220.
		for (int i = 0; i < len; i++) {
			PreviewThumb thumb = thumbnails.valueAt(i);
			int gap = thumb.height - targetSize;
			// Thumbs shorter than the target are skipped, and so are those more than twice its
			// height, because the gap must stay below minGap, which starts at the target. With a
			// target of 1060, a 2200-high thumb (gap 1140) is never chosen. When nothing
			// qualifies, bestFit stays 0, the lowest key.
			if (thumb.height >= targetSize && gap < minGap) {
				minGap = gap;
				bestFit = i;
			}
		}
		PreviewThumb bestFitThumbnail = thumbnails.valueAt(bestFit);
		if (TextUtils.isEmpty(bestFitThumbnail.url)) {
			bestFitThumbnail = thumbnails.valueAt(0);
		}
		return bestFitThumbnail;
	}

	@Override
	public void onCollectionSelected(String collectionId) {
		// Posts the chosen collection id and the current item's id through AddToCollectionTask.
		String itemId = wallpapers.get(currentPosition).getId();
		String[] params = new String[] {
				"http://api.example/collection/add_item",
				"collection_id=" + collectionId + "&item_id=" + itemId + "&device=1"
		};
		AddToCollectionTask task = new AddToCollectionTask(this);
		task.execute(params);
	}

	/**
	 *  Broadcast wait Dialog
	 *
	 * @param toggle open/close
	 * @param successState success/failed
	 */
	void broadcastWaitToggle(boolean toggle, int successState) {
		// Sent as a local broadcast, so it stays inside this process. toggleWaitReceiver,
		// registered in onCreate under the same action, receives it.
		Intent intent = new Intent("com.solvelin.wpcasa.ToggleWaitDlg");
		intent.putExtra("toggle_dlg", toggle);
		intent.putExtra("setwallpaper_result", successState);
		LocalBroadcastManager.getInstance(
				this.getApplicationContext()).sendBroadcast(intent);
	}

	@Override
	public void onDialogNegative(String tag) {
		// Only records whether the review prompt or the sign-up prompt was declined; nothing else
		// changes.
		if (tag.equals("review_rate_app")) {
			appConfig.sendEvent("sys_notify", "request_review/cancel", getAccountIdOrZero(), 0);
		}  else if (tag.equals("download_limitation_exceed")) {
			appConfig.sendEvent("sys_notify", "request_signup/conc_download/cancel", "", 0);
		}
	}

	@Override
	public void onDialogDismissed(String tag) {

	}

	/**
	 * The argument is the current bookmark state, so true removes the bookmark and false adds it.
	 * Outside the saved grid, adding a bookmark also asks the cache to fetch the item's page.
	 * bookmarked is flipped before the menu is rebuilt so the icon updates, and the cache stores 1
	 * or 0 with a timestamp adjusted by timeOffset.
	 */
	private void toggleBookmark(boolean like) {
		if (like) {
			appConfig.sendEvent("ui_action", "unbookmark",
					wallpapers.get(currentPosition).getId(), 0);
		} else {
			appConfig.sendEvent("ui_action", "bookmark",
					wallpapers.get(currentPosition).getId(), 0);
		}

		String nid = wallpapers.get(currentPosition).getId();
		if (gridCategory != 1 && !like) {
			bookmarkCache.fetchItemPage(currentPosition, nid);
		}

		bookmarked = !like;
		ActivityCompat.invalidateOptionsMenu(this);

		bookmarkCache.updateSaved(
				userId, nid, (!like ? 1 : 0), TimeUtil.formatTime(timeOffset, "GMT+8"));
	}

	/**
	 * Opens ZoomActivity with the closest-fit thumbnail's URL and size plus the whole message.
	 * Nothing opens when that URL is empty, although the analytics event has already been sent.
	 */
	public void zoomIn(String action) {
		WallpaperMessage message = bookmarkCache.getCachedMessage(wallpapers.get(currentPosition).getId());
		if (message != null) {
			String wallpaperId = message.getId();
			appConfig.sendEvent("ui_action", action, wallpaperId, 0);

			PreviewThumb closeThumb = pickClosestThumb(message);
			String originalUrl = closeThumb.url;

			if (!TextUtils.isEmpty(originalUrl)) {
				Log.e(LOG_TAG, "zoom in image url = " + originalUrl);
				Intent intent = new Intent(this, ZoomActivity.class);
				intent.putExtra("intent_download_url", originalUrl);
				intent.putExtra("intent_wallpaper_message", message);
				intent.putExtra("intent_img_width", closeThumb.width);
				intent.putExtra("intent_img_height", closeThumb.height);
				startActivity(intent);
			}
		}
	}

	/**
	 * Lets a successful retry clear the URL, so a later decode error is counted as a first failure
	 * again.
	 */
	public void removeRetryRecord(String url) {
		if (retryRecord != null) {
			retryRecord.remove(url);
		}
	}

	/**
	 * Any state other than 1, 2 or 3 leaves the button unchanged.
	 */
	public void updateZoomButton(int state) {
		if (previewModeButton != null) {
			switch (state) {
			case 1:
				previewModeButton.setEnabled(false);
				previewModeButton.setImageResource(DrawableResources.btn_zoom_in);
				break;

			case 2:
				previewModeButton.setEnabled(true);
				previewModeButton.setImageResource(DrawableResources.btn_zoom_in);
				break;

			case 3:
				previewModeButton.setEnabled(true);
				previewModeButton.setImageResource(DrawableResources.btn_zoomout);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Pages hold 50 items, so position 120 maps to index 2. An index past the known pages is
	 * clamped to the last one: with {0:"1", 1:"2"}, position 120 requests page 2.
	 */
	private void loadPageForIndex(int position) {
		int pageIndex = position / 50;
		if (pageIndex >= loadedPageMap.size()) {
			pageIndex = loadedPageMap.size() - 1;
		}
		int page = Integer.parseInt(loadedPageMap.valueAt(pageIndex));
		Log.e(LOG_TAG, "idx = " + pageIndex + ", page = " + page);
		// The regex matches "page=" followed by digits or by a %Ns placeholder. So "page=%1s"
		// with page 3 becomes "page=3".
		String[] params = new String[] {
			gridCategory + "",
			"1",
			prefs.getString("_cache_url", "").replaceAll(
					"page=\\d+|page=%\\d*s", "page=" + page)
		};
		// Here the second parameter is "1" and the third is the page URL, while
		// fetchCollectionItems passes only the category and an item id.
		CollectionItemsTask loadTask = new CollectionItemsTask(bookmarkCache);
		loadTask.execute(params);
	}

	private void fetchCollectionItems(String itemId) {
		// Requests the item's data when onPrepareOptionsMenu finds no cached message for it.
		// Nothing is sent while bookmarkCache is null.
		String[] params = new String[] {
				gridCategory + "",
				itemId
		};
		if (bookmarkCache != null) {
			CollectionItemsTask task = new CollectionItemsTask(bookmarkCache);
			task.execute(params);
		}
	}

	/**
	 * The title is URL-encoded because it goes into post data. The request creates the collection
	 * with the current item already in it.
	 */
	private void createCollection(String title) {
		String itemId = wallpapers.get(currentPosition).getId();
		try {
			title = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String[] params = new String[] {
				"http://api.example/collection/create",
				"title=" + title + "&item_id=" + itemId + "&device=1&locale=" + Locale.getDefault().toString()
		};
		CreateCollectionTask task = new CreateCollectionTask(this);
		task.execute(params);
	}

	/**
	 * Keys 0 to 5 fix the order that pickClosestThumb falls back on. Key 0 is the original and is
	 * added when its file size is below thumbWidthLimit, or when no other entry is. Keys 1 to 3 are
	 * the 2560, 1920 and 1280 thumbs, scaled to keep aspect. Keys 4 and 5 are the extra and
	 * alternate sizes.
	 */
	private void buildThumbnails(WallpaperMessage cached) {
		thumbnails.clear();
		int width = cached.getWidth();
		int height = cached.getHeight();
		PreviewThumb thumb = new PreviewThumb(this);
		thumb.width = width;
		thumb.height = height;
		thumb.url = cached.getOrigBaseUrl() + cached.getOrigSizeUrl() + ".jpg";
		if (cached.getFileSize() < thumbWidthLimit) {
			thumbnails.put(0, thumb);
		}

		if (cached.getThumbTypes().contains("4")) {
			thumb = new PreviewThumb(this);
			thumb.width = 2560;
			// The height keeps the original's aspect ratio: a 2000x1500 original gives 2560x1920
			// here, 1920x1440 for key 2 and 1280x960 for key 3.
			thumb.height = (int) (2560 * ((float)height / (float)width));
			thumb.url = cached.getThumbUrl4();
			Log.e(LOG_TAG, "thumb 4 url = " + thumb.url);
			thumbnails.put(1, thumb);
		}

		if (cached.getThumbTypes().contains("3")) {
			thumb = new PreviewThumb(this);
			thumb.width = 1920;
			thumb.height = (int) (1920 * ((float)height / (float)width));
			thumb.url = cached.getThumbUrl3();
			Log.e(LOG_TAG, "thumb 3 url = " + thumb.url);
			thumbnails.put(2, thumb);
		}

		if (cached.getThumbTypes().contains("2")) {
			thumb = new PreviewThumb(this);
			thumb.width = 1280;
			thumb.height = (int) ((float)height / (float)width * 1280);
			thumb.url = cached.getThumbUrl2();
			Log.e(LOG_TAG, "thumb 2 url = " + thumb.url);
			thumbnails.put(3, thumb);
		}

		if (!TextUtils.isEmpty(cached.getChild1Type())) {
			width =	cached.getChild1Width();
			height = cached.getChild1Height();
			thumb = new PreviewThumb(this);
			thumb.width = width;
			thumb.height = height;
			// Child sizes get URLs built from their own dimensions, not ready-made thumbnail URLs.
			thumb.url = WallpaperSizes.buildThumbImageUrl(cached, width, height, -1);
			thumbnails.put(4, thumb);
		}

		if (!TextUtils.isEmpty(cached.getChild2Type())) {
			width =	cached.getChild2Width();
			height = cached.getChild2Height();
			thumb = new PreviewThumb(this);
			thumb.width = width;
			thumb.height = height;
			thumb.url = WallpaperSizes.buildThumbImageUrl(cached, width, height, -1);
			thumbnails.put(5, thumb);
		}

		// With nothing else to show, the original is used whatever its file size.
		if (thumbnails.size() == 0) {
			thumbnails.put(0, thumb);
		}
	}

	public void loadNextPage() {
		int loadedSize = wallpapers.size();
		if (isRandom) {
			// In random mode this loop keeps drawing until it hits a page absent from loadedPages.
			// It relies on such a page existing in 1..totalPage.
			do {
				currentLoadedPage = 1 + (int) (totalPage * Math.random());
			} while (loadedPages.get(currentLoadedPage));
		} else {
			// Sequential mode asks for the page after the highest one loaded (keys are in
			// ascending order), so a page that failed is asked for again.
			currentLoadedPage = loadedPages.keyAt(loadedPages.size() - 1) + 1;
			if (loadedPages.get(currentLoadedPage)) {
				currentLoadedPage = currentLoadedPage + 1;
			}
		}

		// Only a page not yet loaded is requested. A fragment tagged "load_nextpage" runs the task
		// and reports back through this activity's TaskListener, and committing with state loss
		// lets this run late in the lifecycle.
		if (!loadedPages.get(currentLoadedPage)) {
			String tempApiUrl = apiUrl.replace("%1s", currentLoadedPage + "");
			String[] params = new String[] {
				currentLoadedPage + "",
				tempApiUrl
			};
			Bundle data = new Bundle();
			data.putStringArray("string_array", params);
			TaskFragment taskFragment = TaskFragment.newInstance(
					"load_nextpage", data);
			taskFragment.setTaskListener(this);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(taskFragment, "load_nextpage");
			ft.commitAllowingStateLoss();
		}
	}

	public String getAccountIdOrZero() {
		// A null or empty account id becomes "0", the form used in analytics labels.
		String acctId = getAccountId();
		return TextUtils.isEmpty(acctId) ? "0" : acctId;
	}

	@Override
	public void onCacheUpdated() {
		// Rebuilding the menu makes onPrepareOptionsMenu read the newly cached message, so the
		// title and item actions update once the data arrives.
		Log.e(LOG_TAG, "update cache msg");
		ActivityCompat.invalidateOptionsMenu(this);
	}

	@Override
	public void onBackPressed() {
		// While comments are shown, back closes them instead of leaving the screen.
		if (showComment) {
			toggleCommentView();
		} else {
			exitWithResult();
		}
	}

	private void exitWithResult() {
		// Returns RESULT_CANCELED in every case, so the caller has to read the "do_unbookmark"
		// extra to learn whether bookmarks changed.
		Intent intent = new Intent("");
		intent.putExtra("do_unbookmark", doUnbookmark);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The adapter is refreshed before moving, so items spliced in by onPageLoaded are counted.
		// Previous and next are bounds-checked against the list.
		if (v.getId() == ViewIds.savedprevButton) {
			if (currentPosition - 1 >= 0) {
				pagerAdapter.notifyDataSetChanged();
				imagePager.setCurrentItem(currentPosition - 1, true);
			}
		} else if (v.getId() == ViewIds.savednextButton) {
			if (currentPosition + 1 < wallpapers.size()) {
				pagerAdapter.notifyDataSetChanged();
				imagePager.setCurrentItem(currentPosition + 1, true);
			}
		} else if (v.getId() == ViewIds.savedbackButton) {
			exitWithResult();
		} else if (v.getId() == ViewIds.savedpreviewModeButton) {
			PreviewImageView imageView = imagePager.getCurrentZoomImage();
			if (imageView != null) {
				// Zoom opens only after the current image has loaded, the same rule
				// updatePreviewButtonState uses to enable the button.
				if (imageView.isImageLoaded()) {
					zoomIn("view_fullsize_wallpaper");
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appConfig = WpcasaApplication.getInstance(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Thresholds and review state are read before any download can happen, because
		// onItemSelected compares against them.
		interstitialDownloadThreshold = prefs.getInt("show_interstitial_download_count", 10);
		reviewDownloadThreshold = prefs.getInt("request_review_download_count", 12);
		showReviewDialog = prefs.getBoolean("enable_show_reviewdlg", true);
		reviewTime = prefs.getLong("show_review_time", 0);

		downloadDir = Environment.getExternalStorageDirectory() + "/" + appConfig.siteName + "/download/";
		downloadSubdir = appConfig.siteName + "/" + "download" + "/";
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().show();
		setContentView(LayoutIds.activity_savedpreview);
		int orientation = getResources().getConfiguration().orientation;

		loadedPages = new SparseBooleanArray();
		loadedPageMap = new SparseArray<String>();

		// Registered here and unregistered in onDestroy, so wait-dialog broadcasts are received
		// for the activity's whole life.
		IntentFilter intentFilter = new IntentFilter("com.solvelin.wpcasa.ToggleWaitDlg");
		LocalBroadcastManager.getInstance(
				getApplicationContext()).registerReceiver(toggleWaitReceiver, intentFilter);

		String catId = null;
		// After recreation, the list, position, paging state and counters come back from the
		// bundle. retryRecord stays null if it was not saved.
		if (savedInstanceState != null) {
			showComment = savedInstanceState.getBoolean("show_comment", false);
			currentPosition = savedInstanceState.getInt("cur_pos");
			gridCategory = savedInstanceState.getInt("grid_category");
			wallpapers = (ArrayList<WallpaperItem>) savedInstanceState.getSerializable("wpcasadata_list");
			catId = savedInstanceState.getString("root_cat_id");

			pageHistory = savedInstanceState.getString("_page");
			apiUrl = savedInstanceState.getString("_url");
			isRandom = savedInstanceState.getBoolean("_random");
			currentLoadedPage = savedInstanceState.getInt("current_loaded_page");
			totalPage = savedInstanceState.getInt("_total_page");
			previewButtonState = savedInstanceState.getInt("preview_btn_state");
			reportIndex = savedInstanceState.getInt("report_index");
			retryRecord = savedInstanceState.getStringArrayList("retry_record");
			downloadCount = savedInstanceState.getInt("download_count");
			reviewDownloadCount = savedInstanceState.getInt("show_review_download_count");
		} else {
			Intent intent = getIntent();
			wallpapers = (ArrayList<WallpaperItem>) intent.getSerializableExtra("ArrayList");
			currentPosition = intent.getIntExtra("Position", 0);
			gridCategory = intent.getIntExtra("grid_category", 1);

			pageHistory = "1";
			apiUrl = prefs.getString("_cache_url",
					"http://example.com?page=%1s");
			isRandom = prefs.getBoolean("_random_mode", false);
			String maxPageStr = prefs.getString("_total_page", "0");
			int maxPage = 0;
			try {
				maxPage = Integer.parseInt(maxPageStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The stored total is an item count, so dividing by 50 gives pages: "437" becomes 8. A
			// value that does not parse leaves 0.
			totalPage = maxPage / 50;

			Log.i("dump", "page hist [" + pageHistory + "]");
			Log.i("dump", "api url= " + apiUrl);
			Log.i("dump", "isRandom = " + isRandom);
			Log.i("dump", "Total page=" + totalPage);
			Log.e(LOG_TAG, "list size = " + wallpapers.size());

			if (gridCategory != 1) {
				pageHistory = prefs.getString("_cache_page_history", "1");
				// A list that fills whole pages of 50 (0 included) gets a placeholder with id "-1"
				// at the end. onPageLoaded inserts the next page before it, or removes it when the
				// page comes back empty.
				if (wallpapers.size() % 50 == 0) {
					wallpapers.add(new WallpaperItem("-1", "", ""));
				}
			}
			previewButtonState = 1;
			Log.i("dump", "page hist [" + pageHistory + "]");
			if (retryRecord == null) {
				retryRecord = new ArrayList<String>();
			}

			downloadCount = 0;
			reviewDownloadCount = 0;
		}

		// Must run after pageHistory is set in either branch, because it parses that string.
		initLoadedPages();

		userId = getAccountId();
		timeOffset = getLoginPreferences().getLong("TimeOffset", 0);

		// The cache must exist before isBookmarked and onPageSelected below; both read it.
		bookmarkCache = WpcasaDataManager.initialize(getApplicationContext(), appConfig.rootCategoryId);
		bookmarkCache.setPageListener(this);
		if (catId != null) {
			bookmarkCache.setCategoryId(catId);
		}

		notificationManager =
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		downloadManager =  (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		activeDownloadUrls = new HashMap<Long, String>();
		corruptDownloadPaths = new HashMap<Long, String>();

		// The screen width is doubled and compared to 1200 and 960. For example, 540 px gives
		// 1080, which picks the medium limits.
		int deviceWidth = getResources().getDisplayMetrics().widthPixels * 2;
		if (deviceWidth >= 1200) {
			thumbWidthLimit = AppConfig.maxWidthLarge;
			maxDownloadWidth = AppConfig.maxHeightLarge;
		} else if (deviceWidth >= 960) {
			thumbWidthLimit = AppConfig.maxWidthMedium;
			maxDownloadWidth = AppConfig.maxHeightMedium;
		} else {
			thumbWidthLimit = AppConfig.maxWidthSmall;
			maxDownloadWidth = AppConfig.maxHeightSmall;
		}

		int width = getResources().getDisplayMetrics().widthPixels;
		String cacheName = gridCategory  != 1 ? "preview" : "save";
		imageLoader = new ImageLoader(this, width, width);
		imageLoader.setDiskCacheEnabled(true);
		imageLoader.setMaxConcurrentLoads(1);
		imageLoader.setPreloadEnabled(false);
		imageLoader.setLoadListener(this);

		// The disk cache is 30 MB and the memory cache a quarter of the memory class: a 64 MB
		// class gives 16 MB.
		ImageCacheConfig imageCacheConfig = new ImageCacheConfig(cacheName, 30 * 1024 * 1024);
		imageCacheConfig.memoryCacheSize = 1024 * 1024 * CacheDirUtil.getMemoryClassMb(this) / 4;
		Log.e(LOG_TAG, "memcache size = " + imageCacheConfig.memoryCacheSize);
		ImageCache imageCache = ImageCache.getInstance(this, imageCacheConfig);
		imageLoader.setImageCache(imageCache);

		titleView = (TextView) findViewById(ViewIds.savedpreview_titleView);
		prevButton = (ImageButton) findViewById(ViewIds.savedprevButton);
		prevButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(ViewIds.savednextButton);
		nextButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(ViewIds.savedbackButton);
		backButton.setOnClickListener(this);
		previewModeButton = (ImageButton) findViewById(ViewIds.savedpreviewModeButton);
		previewModeButton.setOnClickListener(this);

		bookmarked = isBookmarked();

		imagePager = (ImageViewPager) findViewById(ViewIds.zoomimageViewPager);
		imagePager.setPageMargin(100);
		pagerAdapter = new PreviewPagerAdapter(this, getSupportFragmentManager());
		imagePager.setAdapter(pagerAdapter);
		imagePager.setOnPageChangeListener(this);
		imagePager.setCurrentItem(currentPosition);
		// On older platforms 0 is passed, which ViewPager treats as its minimum of 1.
		imagePager.setOffscreenPageLimit(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 2 : 0);

		// Landscape hides the title and zoom button. onPageSelected shows the title again only in
		// portrait.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleView.setVisibility(View.GONE);
			previewModeButton.setVisibility(View.GONE);
		}

		adContainer = (LinearLayout) findViewById(ViewIds.savedpreview_adView);
		adView = new AdView(this);
		adView.setAdUnitId(appConfig.adUnitIdBanner);
		adView.setAdSize(AdSize.SMART_BANNER);
		adContainer.addView(adView);
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		if (isLoggedIn()) {
			adBuilder.setGender(AppConfig.getGenderValue(getLoginPreferences()));
		}
		bannerAdRequest = adBuilder.build();
		// Must come after bannerAdRequest is built, since it may load the banner with it.
		updateAdVisibility(prefs);
		// Called directly so the first item gets the same page loading, bookmark check and menu
		// refresh as later swipes.
		onPageSelected(currentPosition);

	}

	private void initLoadedPages() {
		// For example, "1:2:5" gives loadedPages {1, 2, 5}, loadedPageMap {0:"1", 1:"2", 2:"5"}
		// and a currentLoadedPage of 5.
		String[] historyArray = getPageHistory();
		if (loadedPages != null) {
			loadedPages.clear();
			int j = 0;
			for (String page : historyArray) {
				Log.e("initPageLoaded", "page = " + page);
				loadedPages.put(Integer.parseInt(page), true);
				loadedPageMap.put(j++, page);
			}
		}
		currentLoadedPage = Integer.parseInt(historyArray[historyArray.length - 1]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.preview, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Releases the banner, the wait receiver and the image loader's cache. It also clears the
		// cache's page listener so the cache no longer calls back into a finished activity.
		adView.destroy();
		super.onDestroy();
		resultInboxStyle = null;

		LocalBroadcastManager.getInstance(
				getApplicationContext()).unregisterReceiver(toggleWaitReceiver);
		if (imageLoader != null) {
			imageLoader.setPauseWork(true);
			imageLoader.closeCache();
			imageLoader.setLoadListener(null);
		}
		if (bookmarkCache != null) {
			bookmarkCache.setPageListener(null);
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			if (showComment) {
				toggleCommentView();
			} else {
				exitWithResult();
			}
		} else if (id == ViewIds.action_like) {
			// Bookmarking and adding to a collection need login state 1 and a signed-in user;
			// otherwise the login dialog opens.
			if (getLoginState() != 1 ||
					!isLoggedIn()) {
				showLoginDialog();
			} else {
				doUnbookmark = true;
				toggleBookmark(bookmarked);
			}
		} else if (id == ViewIds.action_share) {
			// Sharing needs the cached message for the title, so nothing is shared before it
			// loads.
			String nid = wallpapers.get(currentPosition).getId();
			WallpaperMessage cached = bookmarkCache.getCachedMessage(nid);
			if (cached != null) {
				appConfig.sendEvent("ui_action", "share_wallpaper", nid + "_" + getAccountIdOrZero(), 0);
				String linkUrl = "http://www.site.example/wallpapers/show/" + cached.getId();
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, cached.getTitle());
				sendIntent.putExtra(Intent.EXTRA_TEXT, cached.getTitle() + "\n" + linkUrl);
				startActivity(Intent.createChooser(sendIntent, getText(StringResources.menu_share)));
			}
		} else if (id == ViewIds.action_setwallpaper) {
			PreviewImageView imageView = imagePager.getCurrentZoomImage();
			if (imageView != null) {
				// The set-wallpaper options open only once the image has loaded, because the
				// direct set reads the loaded drawable.
				if (imageView.isImageLoaded()) {
					AlertDialogFragment.newInstance("setwallpaper_option", getString(StringResources.title_set_wallpaper),
							getResources().getStringArray(ArrayResources.set_wallpaper_option), true)
							.show(getSupportFragmentManager(), "setwallpaper_option");
				}
			}
		} else if (id == ViewIds.action_download) {
			showDownloadOptions();
		} else if (id == ViewIds.action_comment) {
			toggleCommentView();
		} else if (id == ViewIds.action_report) {
			showReportDialog();
		} else if (id == ViewIds.action_info) {
			String nid = wallpapers.get(currentPosition).getId();
			appConfig.sendEvent("ui_action", "item/info", nid + "_" + getAccountIdOrZero(), 0);
			showWallpaperInfo();
		} else if (id == ViewIds.action_addtocollection) {
			if (getLoginState() != 1 ||
					!isLoggedIn()) {
				showLoginDialog();
			} else {
				showAddToCollectionDialog();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The adapter is refreshed at the start of each drag so items spliced in since the last
		// swipe are included.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		WallpaperItem item = wallpapers.get(position);
		if (!bookmarkCache.isCached(item.getId())) {
			loadPageForIndex(position);
		}

		if (currentPosition != position) {
			pageChanged = false;
		}
		currentPosition = position;

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT && !titleView.isShown()) {
			titleView.setVisibility(View.VISIBLE);
		}

		bookmarked = isBookmarked();
		ActivityCompat.invalidateOptionsMenu(this);
	}

	@Override
	protected void onPause() {
		// Unregisters the download-complete receiver that onResume registers, so the two must stay
		// paired.
		adView.pause();
		super.onPause();

		unregisterReceiver(downloadCompleteReceiver);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem likeItem = menu.findItem(ViewIds.action_like);
		MenuItem shareItem = menu.findItem(ViewIds.action_share);
		MenuItem setWallpaperItem = menu.findItem(ViewIds.action_setwallpaper);
		MenuItem downloadItem = menu.findItem(ViewIds.action_download);

		if (bookmarkCache == null) {
			bookmarkCache = WpcasaDataManager.initialize(getApplicationContext(), appConfig.rootCategoryId);
		}

		WallpaperMessage cached = null;
		if (wallpapers != null && currentPosition < wallpapers.size()) {
			if (wallpapers.get(currentPosition) != null) {
				cached = bookmarkCache.getCachedMessage(wallpapers.get(currentPosition).getId());
			}
		}
		if (cached == null) {
			fetchCollectionItems(wallpapers.get(currentPosition).getId());
		}
		if (cached != null &&  titleView != null) {
			titleView.setText(cached.getTitle());
		}

		// Actions also stay disabled while comments are shown, matching the back handling.
		boolean enabled = (cached != null && !showComment);
		likeItem.setEnabled(enabled);
		shareItem.setEnabled(enabled);
		if (!enabled) {
			setWallpaperItem.setEnabled(enabled);
			downloadItem.setEnabled(enabled);
		} else {
			if (cached != null) {
				if (cached.getHeight() > cached.getWidth()) {
					setWallpaperItem.setEnabled(true);
				} else {
					if ((cached.getThumbTypes().contains("3") || cached.getFileSize() <= AppConfig.maxWidthLarge)) {
						setWallpaperItem.setEnabled(true);
					} else {
						setWallpaperItem.setEnabled(false);
					}
				}
			}

			if (downloadEnabled) {
				downloadItem.setEnabled(true);
			} else {
				downloadItem.setEnabled(false);
			}
		}

		if (bookmarked) {
			likeItem.setIcon(DrawableResources.ic_action_favorite_done);
		} else {
			likeItem.setIcon(DrawableResources.barbtn_bookmark);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// Puts back the page listener that onDestroy clears, registers the download-complete
		// receiver that onPause removes, and resumes image loading.
		super.onResume();
		if (bookmarkCache == null) {
			bookmarkCache = WpcasaDataManager.initialize(getApplicationContext(), appConfig.rootCategoryId);
		}
		bookmarkCache.setPageListener(this);
		registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		adView.resume();
		imageLoader.setPauseWork(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves everything onCreate's restore branch reads, under the same keys.
		super.onSaveInstanceState(outState);
		outState.putBoolean("show_comment", showComment);
		outState.putInt("cur_pos", currentPosition);
		outState.putInt("grid_category", gridCategory);
		outState.putSerializable("wpcasadata_list", wallpapers);
		if (bookmarkCache != null && bookmarkCache.getCategoryId() != null) {
			outState.putString("root_cat_id", bookmarkCache.getCategoryId());
		}

		// Rebuilds the page history from loadedPages, so pages 1, 2 and 5 give "1:2:5", which
		// initLoadedPages parses on restore.
		String pageStr = "";
		int len = loadedPages.size();
		for (int i = 0; i < len; i++) {
			if (loadedPages.valueAt(i) == true) {
				pageStr = pageStr + loadedPages.keyAt(i);
			}
			if (i < len - 1) {
				pageStr = pageStr + ":";
			}
		}
		outState.putString("_page", pageStr);
		outState.putString("_url", apiUrl);
		outState.putBoolean("_random", isRandom);
		outState.putInt("_total_page", totalPage);
		outState.putInt("current_loaded_page", currentLoadedPage);
		outState.putInt("preview_btn_state", previewButtonState);
		outState.putInt("report_index", reportIndex);

		outState.putInt("download_count", downloadCount);
		outState.putInt("show_review_download_count", reviewDownloadCount);

		if (retryRecord != null) {
			outState.putStringArrayList("retry_record", retryRecord);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			ActivityCompat.invalidateOptionsMenu(this);
		}
	}

	/**
	 * Downloads the closest-fit image in a fragment tagged "download_original". onTaskResult
	 * receives the path and dismisses the "download_waiting" dialog. Existing tags stop a second
	 * dialog or task from starting.
	 */
	public void downloadOriginal() {
		WallpaperMessage message = bookmarkCache.getCachedMessage(wallpapers.get(currentPosition).getId());
		if (message != null) {
			PreviewThumb closeThumb = pickClosestThumb(message);
			String originalUrl = closeThumb.url;
			if (originalUrl != null) {
				Log.e(LOG_TAG, "download wait dlg, image url = " + originalUrl);
				AlertDialogFragment dlg = (AlertDialogFragment) getSupportFragmentManager()
						.findFragmentByTag("download_waiting");
				if (dlg == null) {
					AlertDialogFragment.newInstance("download_waiting", getString(StringResources.note_wait), false)
										.show(getSupportFragmentManager(),
						"download_waiting");
				}
				// The task's arguments are, in order: URL, item id, cache folder ("las" under the
				// app cache), width and height.
				String cacheDir = CacheDirUtil.getCacheDir(this).getPath() + "/" + "las";
				TaskFragment taskFragment = (TaskFragment) getSupportFragmentManager()
						.findFragmentByTag("download_original");
				if (taskFragment == null) {
					Bundle data = new Bundle();
					data.putStringArray("string_array", new String[]{
							originalUrl, message.getId(), cacheDir, closeThumb.width + "",
							closeThumb.height + ""
					});
					taskFragment = TaskFragment.newInstance(
							"download_original",
							data
						);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.add(taskFragment, "download_original");
					ft.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Opens the crop dialog with the closest-fit thumbnail's URL but the original message's width
	 * and height. The tag check prevents a second crop dialog.
	 */
	public void showCropDialog() {
		WallpaperMessage message = bookmarkCache.getCachedMessage(wallpapers.get(currentPosition).getId());
		if (message != null) {
			PreviewThumb closeThumb = pickClosestThumb(message);
			String originalUrl = closeThumb.url;

			if (originalUrl != null) {
				Log.e(LOG_TAG, "show wallpaper dlg, image url = " + originalUrl);

				FragmentManager fm = getSupportFragmentManager();
				Fragment cropDlgFragment = fm.findFragmentByTag("setwallpaper_crop");
				if (cropDlgFragment == null) {
					String cacheDir = CacheDirUtil.getCacheDir(this).getPath() + "/" + "las";
					CropDialogFragment dialog = CropDialogFragment.newInstance(
							originalUrl, message.getId(), message.getWidth(), message.getHeight(), cacheDir);
					dialog.show(fm, "setwallpaper_crop");
				}
			}
		}
	}

	/**
	 * Required by CategoryLoadListener; progress is not shown here.
	 */
	public void onLoadProgress(int taskId, int tab, int start, int end,
						String getURL, boolean fromSaved) {
	}

	@Override
	public void onPageLoaded(int page, ArrayList<WallpaperItem> list) {
		int offset = wallpapers.size() - 1;
		if (!loadedPages.get(page)) {
			int listSize = list.size();
			if (listSize != 0) {
				for (WallpaperItem item : list) {
					wallpapers.add(offset, item);
					offset++;
				}
				loadedPages.append(page, true);

				// The page is recorded under the next running index after the last one, which is
				// the order loadPageForIndex expects.
				int offsetIdx = loadedPageMap.size() - 1;
				offsetIdx = loadedPageMap.keyAt(offsetIdx);
				loadedPageMap.put(offsetIdx + 1, page + "");
			} else {
				wallpapers.remove(offset);
			}
		}
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the comment fragment if it is absent and removes it if present. The edit box is
	 * offered only to signed-in users with login state 1. The menu is rebuilt afterwards because
	 * showComment changes which actions are enabled.
	 */
	private void toggleCommentView() {
		boolean editCommentVisible = (getLoginState() == 1
				&& isLoggedIn());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_down, R.anim.fragment_up);
		CommentFragment comment =
				(CommentFragment) fm.findFragmentByTag("tag_comment");
		if (comment == null) {
			appConfig.sendEvent("ui_action", "comment_view", wallpapers.get(currentPosition).getId(), 0);
			showComment = true;
			String wrid = wallpapers.get(currentPosition).getId();
			comment = new CommentFragment();
			Bundle args = new Bundle();
			args.putBoolean("show_edit", editCommentVisible);
			args.putString("wallpaper_id", wrid);
			comment.setArguments(args);
			ft.replace(ViewIds.SavedCommentFrameLayout, comment, "tag_comment");
			ft.commit();
		} else {
			hideKeyboard();
			showComment = false;
			ft.remove(comment);
			ft.commit();
		}
		ActivityCompat.invalidateOptionsMenu(this);
	}

	/**
	 * Exposes the loader configured in onCreate, with one concurrent load, preloading off and the
	 * disk cache on.
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * The store name in the message depends on storeType. The answer comes back through
	 * onDialogPositive or onDialogNegative under "review_rate_app", and the tag check stops a
	 * second copy of the dialog.
	 */
	public void showReviewDialog() {
		AlertDialogFragment dlg = (AlertDialogFragment) getSupportFragmentManager().findFragmentByTag("review_rate_app");
		if (dlg == null) {
			String message = "";
			if (appConfig.storeType == 1) {
				message = String.format(getString(StringResources.text_dlg_review_message), "Playstore");
			} else {
				message = String.format(getString(StringResources.text_dlg_review_message), "Appstore");
			}
			dlg = AlertDialogFragment.newInstance("review_rate_app", 2,
					getString(StringResources.text_title_review),
					message,
					ArrayResources.review_rate_app, false);
			dlg.show(getSupportFragmentManager(), "review_rate_app");
		}
	}
}
