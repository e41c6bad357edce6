package com.solvelin.wpcasa;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application object: fixed settings of this build and a local record of analytics calls.
 */
public class WpcasaApplication extends Application {

	private static final String TAG = "WpcasaAnalytics";

	/** Root category of this build; "0" is the all-category app. */
	public String rootCategoryId = "0";
	/** Folder under external storage that holds the downloads. */
	public String siteName = "WallpaperCasa";
	/** Cache folder relative to external storage, trimmed by ClearCacheService. */
	public String thumbListCacheDir = "Android/data/com.solvelin.wpcasa/cache/las";
	public String configUrl = "http://cdn.appmox.wallpapercasa.com/config?cat_id=0";
	public String adUnitIdBanner = "ca-app-pub-3940256099942544/6300978111";
	public String adUnitIdInterstitial = "ca-app-pub-3940256099942544/1033173712";
	public String adUnitIdNative = "ca-app-pub-3940256099942544/2247696110";
	public String premiumSku = "premium";
	/** 1 = Google Play, 2 = Amazon Appstore. */
	public int storeType = 1;
	public String storeUrl = "https://play.google.com/store/apps/details?id=com.solvelin.wpcasa";
	public boolean enableCropDefault = true;
	public boolean showFavorites = true;

	// Feature switches, one per home row (CatListFragment) or grid (CommentActivity, NewThumbListActivity).
	public boolean showEditorChoice = true;
	public boolean showByDate = true;
	public boolean showCommunityCollections = true;
	public boolean showUsersBookmarks = true;
	public boolean showLatestComments = true;
	public boolean showCommunityUploads = true;
	public boolean showCommunityCrops = true;
	public boolean showCropContribution = true;
	public boolean showBySearch = true;
	public boolean showByColor = true;
	public boolean rootCatNavByDate = true;
	public boolean rootCatNavLatestComments = true;
	public boolean rootCatNavMyComments = true;
	public boolean rootCatNavCommunityUploads = true;
	public boolean rootCatNavUsersBookmarks = true;
	public boolean rootCatNavCommunityCrops = true;

	public static WpcasaApplication getInstance(Context context) {
		return (WpcasaApplication) context.getApplicationContext();
	}

	public void sendEvent(String category, String action, String label, long value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendScreenView(String screen) {
		Log.i(TAG, "screen " + screen);
	}

	public void sendException(String description) {
		Log.w(TAG, "exception " + description);
	}
}
