/*
 * Shows one of five grid categories (3, 4, 5, 6 or 8), chosen by the "selected_grid_cat" intent
 * extra, and handles taking or picking a photo for upload. onCreate sets up the shared state, then
 * either builds the grid directly with setUpGrid or turns on root category spinner navigation,
 * whose listener builds the grid when an item is selected; both paths end in onLoadPage(1).
 * onLoadPage starts the fetch for the current gridCategory and rootCatId with CommentGridFragment
 * as the result listener, and stores a cache URL template in preferences. Camera and gallery
 * results come back through onActivityResult, which checks the image size before opening the share
 * dialog.
 */
package com.solvelin.wpcasa.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.OnNavigationListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.solvelin.lib.login.LoginActivity;
import com.solvelin.wpcasa.AppConfig;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.MenuIds;
import com.solvelin.wpcasa.ArrayResources;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.WpcasaApplication;
import com.solvelin.wpcasa.bookmark.BookmarkPreviewActivity;
import com.solvelin.wpcasa.bookmark.PageLoadListener;
import com.solvelin.wpcasa.bookmark.UploadWallpaperActivity;
import com.solvelin.wpcasa.cache.WpcasaDataManager;
import com.solvelin.wpcasa.data.remote.parser.ResponseParser;
import com.solvelin.wpcasa.data.remote.task.ItemLoadTask;
import com.solvelin.wpcasa.exception.UploadException;
import com.solvelin.wpcasa.imagecrop.CropGridActivity;
import com.solvelin.wpcasa.profile.ViewProfileActivity;
import com.solvelin.wpcasa.share.ShareDialogFragment;
import com.solvelin.wpcasa.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommentActivity extends LoginActivity implements PageLoadListener {
	
	/**
	 * Static, so it is shared across instances; onActivityResult deletes it when request 5 comes
	 * back cancelled.
	 */
	static File photoFile;
	
	/**
	 * Root category id used in page requests and cache URLs. A spinner selection replaces it, and
	 * it is carried across recreation through onSaveInstanceState.
	 */
	String rootCatId;
	WpcasaApplication appSettings;
	WpcasaDataManager commentLoader;
	private ActionBar actionBar;
	/**
	 * Read from the intent extra in onCreate. It stays 0 when there are no extras, in which case
	 * no branch in onCreate matches and no grid is built.
	 */
	int gridCategory;
	CommentGridFragment gridFragment;
	/**
	 * One string entry is appended per onLoadPage call, for example "1" for the first page.
	 */
	private ArrayList<String> pageHistory;
	SharedPreferences prefs;
	/**
	 * Path of the file from createImageFile, read when request 5 succeeds. It is saved in
	 * onSaveInstanceState and restored in onCreate, so it is still set if the activity is
	 * recreated before the result arrives.
	 */
	private String photoPath;
	/**
	 * Built at field initialisation with this activity, but it reads the activity's fields only
	 * when a selection happens, after onCreate has set them.
	 */
	private OnNavigationListener navigationListener = new CategoryNavigationListener(CommentActivity.this);

	protected String pendingActivityName;

	private String accountId;

	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column of the first row.
	 * When the resolver returns no cursor, the Uri's own path is used. Any exception is handed to
	 * UploadException, and null is returned.
	 */
	private String getRealPathFromUri(Uri contentUri) {
		String path = null;
		try {
			Cursor cursor = getContentResolver().query(contentUri, 
					null, // Which columns to return (all columns)
					null,       // WHERE clause; which rows to return (all rows)
					null,       // WHERE clause selection arguments (none)
					null); // Order-by clause (default order)
			if(cursor == null) {
				path = contentUri.getPath();
			} else {
				cursor.moveToFirst();
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
				cursor.close();
			}
		} catch (Exception e) {
			new UploadException("error #getRealPathFromURI", e, appSettings);
		}
		return path;
	}
		
	/**
	 * Decodes only the image header (inJustDecodeBounds), so no pixels are allocated. Both sides
	 * must exceed 500: 800x600 passes and 800x500 fails. An unreadable file leaves outWidth at -1
	 * and also fails.
	 */
	private boolean isImageLargeEnough(String filePath) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		int width = o.outWidth;
		int height = o.outHeight;
		if(width > 500 && height > 500) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Creates a new wpcasa*.jpg under DCIM/wpcasa/WallpaperCASA on external storage, creating the
	 * folders when they are absent. It records the file's path in photoPath for onActivityResult,
	 * and the media scan broadcast makes the file known to the media store.
	 */
	final File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("MMddmmss").format(new Date());
		File folder = Environment.getExternalStorageDirectory();
		folder = new File(folder.getAbsolutePath() + "/DCIM/wpcasa/WallpaperCASA/");
		if(!folder.exists()) {
			folder.mkdirs();
		}
	    // createTempFile inserts a random number between prefix and suffix, so repeated calls do
	    // not overwrite earlier files.
	    File file = File.createTempFile("wpcasa",  ".jpg", folder);
	    photoPath = file.getAbsolutePath();
	    Uri picUri = Uri.fromFile(file);
	    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", picUri));
	    return file;
	
	}
	
	/**
	 * Adds the grid fragment under the tag "comment_grid" only the first time, then resets it and
	 * loads page 1 on every call. It mirrors CategoryNavigationListener.onNavigationItemSelected.
	 */
	protected void setUpGrid() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if(gridFragment == null) {
			gridFragment = new CommentGridFragment();
			Bundle args = new Bundle();
			args.putString("preview_activity", BookmarkPreviewActivity.class.getName());
			args.putString("view_profile_activity", ViewProfileActivity.class.getName());
			args.putInt("grid_category", gridCategory);
			// The column count is fixed when the fragment is first created: 3 in landscape and 2
			// otherwise.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				args.putInt("colums", 3);
			} else {
				args.putInt("colums", 2);
			}
			args.putString("Admob_id", appSettings.adUnitIdInterstitial);
			args.putString("thumb_dir", "temp");
			gridFragment.setArguments(args);
			transaction.replace(ViewIds.UploadFrameLayout, gridFragment, "comment_grid");
			transaction.commit();
		}
		// These calls run even when the fragment already exists, so calling this method again
		// clears the grid before page 1 is fetched.
		gridFragment.reset();
		gridFragment.setListener(CommentActivity.this);
		onLoadPage(1);
	}
	
	/**
	 * Fetches a page only when its item is not cached yet, with no callback.
	 */
	@Override
	public void onScrollIdle(int category, int position, String itemId) {
		if(!commentLoader.isCached(itemId)) {
			commentLoader.fetchPage(category, position, itemId, null);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onLoadPage(int page) {
		pageHistory.add(page + "");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Random mode is switched off on every page load, whatever the category.
		prefs.edit().putBoolean("_random_mode", false).commit();
		String excludeCatIds = "";
		// Excluded categories apply only when the app's root category is "0". Otherwise
		// excludeCatIds stays empty and the exclude_cat_ids parameter is sent blank.
		if(appSettings.rootCategoryId.equals("0")) {
			excludeCatIds = AppConfig.buildExcludeCatIds(prefs);
		}
		Locale locale = getResources().getConfiguration().locale;
		String lang = locale.toString();
		int appVersion = AppUtils.getVersionCode(getApplicationContext());
		String version = appVersion + "";
		// Each case starts a fetch whose results go to gridFragment and stores a "_cache_url"
		// template with "%1s" in the page slot. A category outside these five fetches nothing.
		switch(gridCategory) {
		case 3:
			commentLoader.fetchComments(gridCategory, page, accountId, gridFragment);
			// Here "%d" in the literal is swapped for "%1s" and rootCatId is appended by
			// concatenation, which yields the same template shape the other cases build with
			// String.format.
			String cacheUrl = "http://api.photohub.example/user/get_comment?page=%d&Rootcatid=".replace("%d", "%1s") + rootCatId;
			prefs.edit().putString("_cache_url", cacheUrl).commit();
			break;
		case 5:
			ItemLoadTask itemloader = new ItemLoadTask<ResponseParser>(ResponseParser.class, 
					getApplicationContext(), appSettings.rootCategoryId, gridCategory);
			// Registering the task lets CategoryNavigationListener cancel it when the root
			// category changes; cases 8 and 6 do the same.
			commentLoader.setRunningTask(itemloader);
			itemloader.setListener(gridFragment);
			String itemUrl = "http://cdn.photohub.example/community/get_item?page=%s&Rootcatid=%s&exclude_cat_ids=%s";
			itemloader.execute(itemUrl, page + "", rootCatId, excludeCatIds);
			// Passing "%1s" as the page argument keeps a placeholder. For example, with rootCatId
			// "7" and no exclusions, the stored value ends in
			// page=%1s&Rootcatid=7&exclude_cat_ids=.
			cacheUrl = String.format("http://cdn.photohub.example/community/get_item?page=%s&Rootcatid=%s&exclude_cat_ids=%s", "%1s", rootCatId, excludeCatIds);
			prefs.edit().putString("_cache_url", cacheUrl).commit();
			break;
		case 8:
			ItemLoadTask cropLoader = new ItemLoadTask<ResponseParser>(ResponseParser.class, 
					getApplicationContext(), appSettings.rootCategoryId, gridCategory);
			commentLoader.setRunningTask(cropLoader);
			cropLoader.setListener(gridFragment);
			String cropUrl = "http://api.photohub.example/community/get_crop?page=%s&Rootcatid=%s&exclude_cat_ids=%s";
			cropLoader.execute(cropUrl, page + "", rootCatId, excludeCatIds);
			cacheUrl = String.format("http://api.photohub.example/community/get_crop?page=%s&Rootcatid=%s&exclude_cat_ids=%s", 
					"%1s", rootCatId, excludeCatIds);
			prefs.edit().putString("_cache_url", cacheUrl).commit();
			break;
		case 6:
			ItemLoadTask bmarkLoader = new ItemLoadTask<ResponseParser>(ResponseParser.class, 
					getApplicationContext(), appSettings.rootCategoryId, gridCategory);
			commentLoader.setRunningTask(bmarkLoader);
			bmarkLoader.setListener(gridFragment);
			String bookmarkUrl = "http://cdn.photohub.example/community/get_bookmark?page=%s&Rootcatid=%s&exclude_cat_ids=%s&locale=%s&version=%s";
			// Only this case also sends the locale string; this case and case 4 are the only ones
			// that send the version code.
			bmarkLoader.execute(bookmarkUrl, page + "", rootCatId, excludeCatIds, lang, version);
			cacheUrl = String.format("http://cdn.photohub.example/community/get_bookmark?page=%s&Rootcatid=%s&exclude_cat_ids=%s&locale=%s&version=%s", 
					"%1s", rootCatId, excludeCatIds, lang, version);
			prefs.edit().putString("_cache_url", cacheUrl).commit();
			break;
		case 4:
			// Cases 3 and 4 go through commentLoader with accountId, which is why onCreate reads
			// accountId before any path that reaches this method.
			commentLoader.fetchCommentsVersioned(gridCategory, page, accountId, gridFragment, version);
			cacheUrl = String.format("http://cdn.photohub.example/community/get_comment?page=%s&Rootcatid=%s&exclude_cat_ids=%s&version=%s", 
					"%1s", rootCatId, excludeCatIds, version);
			prefs.edit().putString("_cache_url", cacheUrl).commit();
			break;
		}
	}
	
	/**
	 * Switches the action bar to a root category spinner and restores the last selected position.
	 * Categories 6 and 5 keep their own stored positions. In this path onCreate does not call
	 * setUpGrid, so the grid is built only when navigationListener receives a selection.
	 */
	protected void showRootCategoryNavigation() {
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		int selectedIndex = prefs.getInt("last_visited_root_cat", 0);
		if(gridCategory == 6) {
			selectedIndex = prefs.getInt("last_visited_root_cat6", 0);
		} else if(gridCategory == 5) {
			selectedIndex = prefs.getInt("last_visited_root_cat5", 0);
		}
		actionBar.setDisplayShowTitleEnabled(false);
		// These names are matched by position with the id_rootcat ids that
		// CategoryNavigationListener reads.
		String[] categories = getResources().getStringArray(ArrayResources.root_cat_name);
		CategorySpinnerAdapter mSpinnerAdapter = new CategorySpinnerAdapter(CommentActivity.this, categories);
		actionBar.setListNavigationCallbacks(mSpinnerAdapter, navigationListener);
		actionBar.setSelectedNavigationItem(selectedIndex);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 5:
			if(resultCode == Activity.RESULT_CANCELED) {
				try {
					// A cancelled capture leaves the empty file from createImageFile. It is
					// deleted, and the file is rescanned so the gallery drops it.
					if(resultCode == Activity.RESULT_CANCELED && photoFile != null) {
						photoFile.delete();
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
					}
				} catch (Exception e) {
					new UploadException("error deleting photo", e, appSettings);
				}
			} else {
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CommentActivity.this);
					// photo_source is stored as 1 on this path and as 0 for request 6.
					prefs.edit().putInt("photo_source", 1).commit();
					String filePath = photoPath;
					boolean imageLargeEnough = isImageLargeEnough(filePath);
					if(imageLargeEnough) {
						DialogFragment fragment = ShareDialogFragment.newInstance();
						Bundle args = new Bundle();
						args.putString("key_filepath", filePath);
						args.putString("key_pending_activity", pendingActivityName);
						args.putBoolean("exit_parent_on_dismiss", true);
						fragment.setArguments(args);
						if (!fragment.isAdded()) {
							fragment.show(getSupportFragmentManager(), "upload_fragment");
						}
					} else {
						Toast notifyToast = Toast.makeText(CommentActivity.this, getString(StringResources.notify_toast_image_size_too_small), Toast.LENGTH_LONG);
						notifyToast.setGravity(Gravity.CENTER, 0, 0);
						notifyToast.show();
					}
				} catch (Exception e) {
					new UploadException("error taking photo", e, appSettings);
				}
			}
			break;
		case 6:
			if(resultCode != Activity.RESULT_CANCELED) {
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CommentActivity.this);
					prefs.edit().putInt("photo_source", 0).commit();
					// A null data Intent throws here and is caught below.
					Uri imageUri = data.getData();
					String filePath = getRealPathFromUri(imageUri);
					boolean imageLargeEnough = isImageLargeEnough(filePath);
					if(imageLargeEnough) {
						DialogFragment fragment = ShareDialogFragment.newInstance();
						Bundle args = new Bundle();
						args.putString("key_filepath", filePath);
						args.putString("key_pending_activity", pendingActivityName);
						args.putBoolean("exit_parent_on_dismiss", true);
						fragment.setArguments(args);
						if (!fragment.isAdded()) {
							fragment.show(getSupportFragmentManager(), "upload_fragment");
						}
					} else {
						Toast notifyToast = Toast.makeText(CommentActivity.this, getString(StringResources.notify_toast_image_size_too_small), Toast.LENGTH_LONG);
						notifyToast.setGravity(Gravity.CENTER, 0, 0);
						notifyToast.show();
					}
				} catch (Exception e) {
					new UploadException("error selecting photo", e, appSettings);
				}
			}
			break;
		}
	}	
	
	@Override
	public void onBackPressed() {
		// Calling finish after super closes the activity even when super only popped a fragment
		// back-stack entry.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_uploadgrid);
		// Created before any path that can reach onLoadPage, which appends to it.
		pageHistory = new ArrayList<String>();
		pendingActivityName = UploadWallpaperActivity.class.getName();
		appSettings = WpcasaApplication.getInstance(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(CommentActivity.this);
		if(savedInstanceState == null) {
			rootCatId = appSettings.rootCategoryId;
		} else {
			// After recreation, the saved root category takes precedence over the app default, so
			// a category picked in the spinner is kept.
			photoPath = savedInstanceState.getString("file_path");
			rootCatId = savedInstanceState.getString("_root_cat_id");
		}
		// The loader starts on the app's root category, and its cache is cleared on each creation.
		// The branches below, or the spinner listener, then point it at rootCatId.
		commentLoader = WpcasaDataManager.initialize(getApplicationContext(), appSettings.rootCategoryId);
		commentLoader.clearCache();
		actionBar = getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		boolean hideRootCatOptions = prefs.getBoolean("hide_rootcat_options", true);
		Bundle args = getIntent().getExtras();
		if(args != null) {
			gridCategory = args.getInt("selected_grid_cat");
		}
		// Each category has its own flag choosing spinner mode or a direct load. Category 6 needs
		// rootCatNavUsersBookmarks and "hide_rootcat_options" false, and that preference defaults to true.
		accountId = getAccountId();
		// accountId is read just above because setUpGrid here reaches onLoadPage, which passes
		// accountId for categories 3 and 4.
		if(gridCategory == 4) {
			if(appSettings.rootCatNavLatestComments) {
				showRootCategoryNavigation();
			} else {
				commentLoader.setCategoryId(rootCatId);
				setUpGrid();
			}
			// Each branch sets the title, logo and screen-view name after choosing its grid path.
			// In spinner mode the title is not shown, because showRootCategoryNavigation disables
			// it.
			actionBar.setTitle(getString(StringResources.title_latest_comment));
			actionBar.setLogo(DrawableResources.ic_bycomment);
			appSettings.sendScreenView("/community/get_comment");
		} else if(gridCategory == 3) {
			if(appSettings.rootCatNavMyComments) {
				showRootCategoryNavigation();
			} else {
				commentLoader.setCategoryId(rootCatId);
				setUpGrid();
			}
			actionBar.setTitle(getString(StringResources.title_my_comment));
			actionBar.setLogo(DrawableResources.ic_action_chat);
			appSettings.sendScreenView("/user/get_comment");
		} else if(gridCategory == 5) {
			if(appSettings.rootCatNavCommunityUploads) {
				showRootCategoryNavigation();
			} else {
				commentLoader.setCategoryId(rootCatId);
				setUpGrid();
			}
			actionBar.setTitle(getString(StringResources.title_community_upload));
			actionBar.setLogo(DrawableResources.ic_upload);
			appSettings.sendScreenView("/community/get_item");
		} else if(gridCategory == 6) {
			if(appSettings.rootCatNavUsersBookmarks && !hideRootCatOptions) {
				showRootCategoryNavigation();
			} else {
				commentLoader.setCategoryId(rootCatId);
				setUpGrid();
			}
			actionBar.setTitle(getString(StringResources.cat_by_users_bookmarks));
			actionBar.setLogo(DrawableResources.ic_usersbookmarks);
			appSettings.sendScreenView("/community/get_bookmark");
		} else if(gridCategory == 8) {
			if(appSettings.rootCatNavCommunityCrops) {
				showRootCategoryNavigation();
			} else {
				commentLoader.setCategoryId(rootCatId);
				setUpGrid();
			}
			actionBar.setTitle(getString(StringResources.title_community_crop));
			actionBar.setLogo(DrawableResources.ic_action_community_crop);
			appSettings.sendScreenView("/community/get_needcrop");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.comm_uploads_ab_menu, menu);
		MenuItem uploadItem = menu.findItem(ViewIds.action_upload_in_community_uploads);
		// The upload item shows only for category 5 on Ice Cream Sandwich or later, and the crop
		// item only for category 8.
		if(gridCategory != 5 ||
				Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			uploadItem.setVisible(false);
		}
		MenuItem cropItem = menu.findItem(ViewIds.action_crop_in_community_crop);
		if(gridCategory != 8) {
			cropItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Points the loader back at the app's root category and detaches its comment listener and
		// running task. The task is only unregistered here, not cancelled.
		if(commentLoader != null) {
			commentLoader.setCategoryId(appSettings.rootCategoryId);
			commentLoader.setCommentListener(null);
			if(commentLoader.getRunningTask() != null) {
				commentLoader.setRunningTask(null);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Home and upload report the item as handled. Crop starts CropGridActivity but still
		// reports false, as does any other item.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if(item.getItemId() == ViewIds.action_upload_in_community_uploads) {
			// Upload needs a login state equal to 1 and an active login; otherwise LoginActivity's
			// login dialog is shown.
			if(getLoginState() == 1 &&
					isLoggedIn()) {
				Dialog dialog = createUploadDialog();
				dialog.show();
			} else {
				super.showLoginDialog();
			}
		} else {
			if(item.getItemId() == ViewIds.action_crop_in_community_crop) {
				Intent intent = new Intent();
				intent.setClassName(this, CropGridActivity.class.getName());
				intent.putExtra("current_root_cat", appSettings.rootCategoryId);
				startActivity(intent);
			}
			handled = false;
		}
		return handled;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when savedInstanceState is present.
		outState.putString("file_path", photoPath);
		outState.putString("_root_cat_id", rootCatId);
	}
	
	public Dialog createUploadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
		// The item order sets the index UploadOptionListener receives: 0 for taking a photo and 1
		// for selecting one.
		CharSequence[] menu = new CharSequence[] { 
				getText(StringResources.dialog_upload_option_take_photo),
				getText(StringResources.dialog_upload_option_select_photo) };
		builder.setTitle(getText(StringResources.dialog_upload_title))
			.setItems(menu, new UploadOptionListener(CommentActivity.this));
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
}
