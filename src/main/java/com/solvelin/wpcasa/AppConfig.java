package com.solvelin.wpcasa;

import android.content.SharedPreferences;

public final class AppConfig {

	/** Authority of the app's data content provider. */
	public static String providerAuthority = "com.solvelin.wpcasa.WpcasaDatabase";

	public static String defaultValue = "1";

	public static final String[] supportedLocales = {"en_US", "zh_TW", "zh_HK", "zh_CN",
		"ko_KR", "ja_JP", "ru_RU", "de_DE",	"es_ES", "es_US", "fr_FR", "it_IT"};

	/**
	 * Built at class load from providerAuthority. setContentUri replaces it.
	 */
	public static String contentUri = new StringBuilder().append("content://")
			.append(AppConfig.providerAuthority).append("/").toString();

	public static int cacheSize = 100 * 1024;
	public static int maxWidthSmall = 3048;
	public static int maxWidthMedium = 4572;
	public static int maxWidthLarge = 5520;
	public static int maxHeightSmall = 3280;
	public static int maxHeightMedium = 4380;
	public static int maxHeightLarge = 6380;
	public static int version = 2;
	/** Downloads that may run at once in the preview. */
	public static int maxDownloadConnections = 3;
	
	/**
	 * Any stored value other than "1" or "2" maps to 0.
	 */
	public static int getGenderValue(SharedPreferences prefs){
		String gender = prefs.getString("Gender", "0");
		int realGender = 0;
		if (gender.equals("1")) {
			realGender = 1;
		} else if (gender.equals("2")) {
			realGender = 2;
		}
		return realGender;
	}

	public static String getContentUri() {
		return contentUri;
	}

	public static void setContentUri(String contentUri) {
		AppConfig.contentUri = contentUri;
	}
	
	/**
	 * Returns the comma-separated ids of categories the user switched off. For example, cars and
	 * plane off gives "2914,272". The result is empty when all are included or pref is null.
	 */
	public static String buildExcludeCatIds(SharedPreferences pref) {
		String result = "";
		if(pref != null) {
			boolean searchIncludeAnime = pref.getBoolean("search_include_anime", true);
			boolean searchIncludeCars = pref.getBoolean("search_include_cars",true);
			boolean searchIncludeFemale = pref.getBoolean("search_include_female", true);
			boolean searchIncludePlane = pref.getBoolean("search_include_plane", true);
			if(!searchIncludeAnime) {
				result += "352,";
			}
			if(!searchIncludeCars) {
				result += "2914,";
			}
			if(!searchIncludeFemale) {
				result += "382,";
			}
			if(!searchIncludePlane) {
				result += "272,";
			}
			// Drops the trailing comma left by the last append.
			if(!result.equals("")) {
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}
}
