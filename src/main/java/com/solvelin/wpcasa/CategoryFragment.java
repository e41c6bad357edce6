/*
 * Loads a list of categories in the background and hands it to a CategoryListener, then removes
 * this fragment from its FragmentManager. A create method stores a load tag and id in the
 * arguments, setArguments copies them into fields, and onCreate starts one of five AsyncTask
 * classes chosen by that tag. Those tasks share this fragment's context, locale, listener, load id
 * and tag, and call back into its cache, raw-resource and JSON parsing helpers. The fragment must
 * be added under its load tag as the fragment tag, because that tag is what gets removed after
 * delivery.
 */
package com.solvelin.wpcasa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvelin.lib.net.HttpRequester;
import com.solvelin.wpcasa.util.AppUtils;
import com.solvelin.wpcasa.util.Category;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load category data.
 */
@SuppressLint("NewApi")
public class CategoryFragment extends Fragment {

	/**
	 * Each TAG_ value does two jobs: it is stored under ARG_LOAD_TAG to choose the task in
	 * onCreate, and it is the fragment tag that removeFragment looks up once results are
	 * delivered.
	 */
	static final 	String	TAG_FROM_STRING 	= "load_from_string";
	static final 	String	TAG_FROM_EXTERNAL 	= "load_from_external";
	private static 	String	TAG_BY_DATE			= "load_cat_by_date";
	private static 	String	TAG_BY_COLOR		= "load_cat_by_color";
	static final 	String	TAG_BY_SEARCHDAYS	= "load_cat_by_searchdays";
	/**
	 * Bundle keys that the create methods write and setArguments reads back.
	 */
	static final 	String	ARG_LOAD_TAG 		= "fragment_tag";
	static final 	String	ARG_JSON_STRING		= "json_string";
	static final 	String 	ARG_GET_CAT_FROM 	= "get_cat_from";
	static final 	String 	ARG_LOAD_ID 		= "load_id";
	static final 	String 	ARG_SEARCH_DAYS		= "search_days";
	
	/**
	 * Application context set in onAttach; tasks use it for the cache directory and version code,
	 * and loadRawCategories uses it for the package name.
	 */
	Context 			context;
	private Resources 	resources;
	/**
	 * Passed unchanged to CategoryListener.onCategoriesLoaded, so a caller running several loads
	 * can tell which one finished.
	 */
	String 				loadId;
	String 				loadTag;
	CategoryListener 	listener;
	/**
	 * Read in setArguments for every tag except TAG_FROM_STRING and handed to ExternalCategoryTask
	 * as a decimal string.
	 */
	private int 		catSource;
	/**
	 * Set only for TAG_FROM_STRING; it is the text StringCategoryTask parses.
	 */
	private String 		jsonText;
	
	/**
	 * Root category id from the application, set in onCreate and put into the date and search
	 * query strings; loadId is not used there.
	 */
	private	 String 	catId;
	private String 		searchDays;
	
	/**
	 * Language and country of the default locale, joined as e.g. "en_US" to name the per-locale
	 * cache folder and, in ExternalCategoryTask, the lang parameter.
	 */
	String language;
	String country;
	
	
	/**
	 * Starts ExternalCategoryTask for id, which also names the cache file "cat_<id>.txt" and the
	 * fallback raw resource "cat_<id>".
	 */
	public static CategoryFragment createExternal(String id) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString(CategoryFragment.ARG_LOAD_TAG, CategoryFragment.TAG_FROM_EXTERNAL);
		args.putString(CategoryFragment.ARG_LOAD_ID, id);
		fragment.setArguments(args);
		return fragment;
	}
	

	/**
	 * Parses jsonString directly with no network or cache; id is only echoed to the listener.
	 */
	public static CategoryFragment createFromString(String id, String jsonString) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString(CategoryFragment.ARG_LOAD_TAG, CategoryFragment.TAG_FROM_STRING);
		args.putString(CategoryFragment.ARG_LOAD_ID, id);
		args.putString(CategoryFragment.ARG_JSON_STRING, jsonString);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Returns the file's text, or null when it is missing, unreadable, or, with checkTime set,
	 * older than expireTime milliseconds. Tasks call it first with checkTime true, then with
	 * checkTime false as a fallback to any older copy when the network gives nothing.
	 */
	final String readCache(File cacheDir, String name, boolean checkTime, long expireTime) {
		String result = null;
		
		File file = new File(cacheDir, name);
		// the cached file is usable unless the age check is requested and it has expired
		boolean usable = !checkTime || System.currentTimeMillis()
				- file.lastModified() <= expireTime;
		// The exists test is needed because with checkTime false the age test alone would count a
		// missing file as usable.
		if (file.exists() && usable) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				result = readStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally	{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Reads the whole stream through HttpRequester.readBytes and decodes it with the platform
	 * default charset; returns null if readBytes returns null. Closing the buffered wrapper also
	 * closes inputStream.
	 */
	private String readStream(InputStream inputStream) {
		String result = null;
		
		BufferedInputStream bin = null;
		try {
			bin = new BufferedInputStream(inputStream);
			byte[] b = HttpRequester.readBytes(-1, bin);
			if(b != null){
				result = new String(b);
			}
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Replaces any file of that name with result's bytes in the default charset. I/O errors are
	 * printed and swallowed, so a failed write only means the next readCache finds no usable copy.
	 */
	final void writeCache(String result, File cacheDirFile, String name) {
		try {
			File file = new File(cacheDirFile, name);
			if (file.exists()) {
				file.delete();
				file = new File(cacheDirFile, name);
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				fileOutputStream.write(result.getBytes());
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * loadId here is only echoed to the listener; the date query uses the root category id.
	 */
	public static CategoryFragment createByDate(String loadId) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString(CategoryFragment.ARG_LOAD_TAG, CategoryFragment.TAG_BY_DATE);
		args.putString(CategoryFragment.ARG_LOAD_ID, loadId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * searchDays is sent as the last_days query value, counted back from today's date.
	 */
	public static CategoryFragment createBySearchDays(String loadId, String searchDays) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString(CategoryFragment.ARG_LOAD_TAG, CategoryFragment.TAG_BY_SEARCHDAYS);
		args.putString(CategoryFragment.ARG_LOAD_ID, loadId);
		args.putString(CategoryFragment.ARG_SEARCH_DAYS, searchDays);
		fragment.setArguments(args);
		return fragment;
	}
	
	public static CategoryFragment createByColor(String loadId) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString(CategoryFragment.ARG_LOAD_TAG, CategoryFragment.TAG_BY_COLOR);
		args.putString(CategoryFragment.ARG_LOAD_ID, loadId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * commitAllowingStateLoss lets the removal go through even after the activity has saved its
	 * state, where commit() would throw; with no FragmentManager or no fragment under tag nothing
	 * happens.
	 */
	final void removeFragment(String tag) {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			Fragment fragment = fm.findFragmentByTag(tag);
	    	if (fragment != null) {
	    		FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove(fragment);
				transaction.commitAllowingStateLoss();
	    	}
		}
	}
	
	/**
	 * Keeps only ID and title, as id and name, and sets the other text fields to "". An empty
	 * array gives an empty list; any JSONException, including text with no '[' at all, gives null
	 * rather than a partial list.
	 */
	final ArrayList<Category> parseCategories(String result) {
		ArrayList<Category> categories = null;
		// drop anything in front of the JSON array
		final String currentCategories = result.replaceAll("[^\\[]*(\\[.*)", "$1");
		categories = new ArrayList<Category>();
		try {
			JSONArray totalCategories = new JSONArray(currentCategories);
			for (int i = 0, len = totalCategories.length(); i < len; i++) {
				JSONObject tmpCategory = totalCategories.getJSONObject(i);
				Category category = new Category();
				category.setId(AppUtils.getStringOrEmpty(tmpCategory, "ID"));
				category.setItemCount("");
				category.setName(AppUtils.getStringOrEmpty(tmpCategory, "title"));
				category.setLocalizedName("");
				category.setSubcategory("");
				category.setSubtitle("");
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			categories = null;
		}
		return categories;
	}
	
	/**
	 * Reads the same two fields as parseCategories and builds the same result; ColorCategoryTask
	 * calls this one.
	 */
	final ArrayList<Category> parseCategoriesWithTitle(String result) {
		ArrayList<Category> categories = null;
		final String currentCategories = result.replaceAll("[^\\[]*(\\[.*)", "$1");
		categories = new ArrayList<Category>();
		try {
			JSONArray totalCategories = new JSONArray(currentCategories);
			for (int i = 0, len = totalCategories.length(); i < len; i++) {
				JSONObject tmpCategory = totalCategories.getJSONObject(i);
				Category category = new Category();
				category.setId(AppUtils.getStringOrEmpty(tmpCategory, "ID"));
				category.setItemCount("");
				category.setName(AppUtils.getStringOrEmpty(tmpCategory, "title"));
				category.setLocalizedName("");
				category.setSubcategory("");
				category.setSubtitle("");
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			categories = null;
		}
		return categories;
	}
	
	/**
	 * Each title is expected as a yyyyMMdd date, and title2 gets it as yyyy-MM-dd, e.g. "20140305"
	 * becomes "2014-03-05"; a title that is no such date is kept as it is. Also reads item_count and
	 * thumb1_url.
	 */
	final ArrayList<Category> parseDatedCategories(String result) {
		ArrayList<Category> categories = null;
		final String currentCategories = result.replaceAll("[^\\[]*(\\[.*)", "$1");
		categories = new ArrayList<Category>();
		// SimpleDateFormat is not thread-safe, so these per-call instances are not shared between
		// tasks running on pool threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			JSONArray totalCategories = new JSONArray(currentCategories);
			for (int i = 0, len = totalCategories.length(); i < len; i++) {
				JSONObject tmpCategory = totalCategories.getJSONObject(i);
				Category category = new Category();
				category.setId(AppUtils.getStringOrEmpty(tmpCategory, "ID"));
				category.setItemCount(AppUtils.getStringOrEmpty(tmpCategory, "item_count"));
				String title = AppUtils.getStringOrEmpty(tmpCategory, "title");
				category.setName(title);
				Date date = null;
				try {
					date = sdf.parse(title);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				category.setLocalizedName(date == null ? title : sdf2.format(date));
				category.setSubcategory("");
				category.setSubtitle("");
				String thumbUrl = AppUtils.getStringOrEmpty(tmpCategory, "thumb1_url");
				category.setThumbUrl(thumbUrl);
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			categories = null;
		}
		return categories;
	}
	
	/**
	 * Fills all seven fields: ID, item_count, title, title2 as the localized name, subcat_titles
	 * as the subtitle, subcats as the subcategory and thumb1_url, each through
	 * AppUtils.getStringOrEmpty. A JSONException gives null.
	 */
	final ArrayList<Category> parseDetailedCategories(String result) {
		ArrayList<Category> categories = null;
		final String currentCategories = result.replaceAll("[^\\[]*(\\[.*)", "$1");
		categories = new ArrayList<Category>();
		try {
			JSONArray totalCategories = new JSONArray(currentCategories);
			for (int i = 0, len = totalCategories.length(); i < len; i++) {
				JSONObject tmpCategory = totalCategories.getJSONObject(i);
				Category category = new Category();
				category.setId(AppUtils.getStringOrEmpty(tmpCategory, "ID"));
				category.setItemCount(AppUtils.getStringOrEmpty(tmpCategory, "item_count"));
				category.setName(AppUtils.getStringOrEmpty(tmpCategory, "title"));
				category.setLocalizedName(AppUtils.getStringOrEmpty(tmpCategory, "title2"));
				category.setSubtitle(AppUtils.getStringOrEmpty(tmpCategory, "subcat_titles"));
				category.setSubcategory(AppUtils.getStringOrEmpty(tmpCategory, "subcats"));
				category.setThumbUrl(AppUtils.getStringOrEmpty(tmpCategory, "thumb1_url"));
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			categories = null;
		}
		return categories;
	}
	
	/**
	 * Looks for a raw resource named "cat_" plus the id, e.g. id "12" gives cat_12; getIdentifier
	 * returns 0 when there is none, and the method then returns null. It needs onAttach to have
	 * run, since resources and context are set there.
	 */
	final String loadRawCategories(String catId) {
		String result = null;
		int resid = 0;
		InputStream rawResourceStream = null;

		if (resources != null) {
			resid = resources.getIdentifier("cat_" + catId, "raw", context.getPackageName());
			if (resid != 0) {
				try {
					rawResourceStream = resources.openRawResource(resid);
					if (rawResourceStream != null) {
						result = readStream(rawResourceStream);
					}
				} finally {
					if (rawResourceStream != null) {
						try {
							rawResourceStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * The listener is read only when a task delivers on the UI thread, so it may be set after the
	 * fragment is added, as long as that happens before the load finishes.
	 */
	public void setListener(CategoryListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		resources = activity.getResources();
		
		// The application context is kept rather than the activity, so background tasks do not
		// hold on to this activity instance.
		context = activity.getApplicationContext();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WpcasaApplication app = WpcasaApplication.getInstance(getActivity());
		catId = app.rootCategoryId;

		Locale l = Locale.getDefault();
		language = l.getLanguage();
		country = l.getCountry();
		
		// A retained fragment keeps its instance across configuration changes and onCreate is not
		// called again, so the running task keeps a valid fragment and is not started twice.
		setRetainInstance(true);
		
		if (loadTag != null) {
			if (loadTag.equals(TAG_FROM_STRING)) {
				StringCategoryTask stringCategoryTask = new StringCategoryTask(this);
				// From Honeycomb on, execute() runs tasks one after another, so the thread-pool
				// executor is used there to let several loads run at once; older versions keep
				// execute().
				if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					stringCategoryTask.execute( jsonText );
				}else{
					stringCategoryTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, jsonText);
				}
			}else if (loadTag.equals(TAG_FROM_EXTERNAL)) {
				ExternalCategoryTask externalCategoryTask = new ExternalCategoryTask(this);
				// catSource becomes the second task parameter as text, e.g. 0 gives "0".
				String sourceParam = catSource + "";
				if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					externalCategoryTask.execute(loadId, sourceParam);
				}else{
					externalCategoryTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, loadId, sourceParam);
				}
			}else if (loadTag.equals(TAG_BY_DATE)) {
				
				DateCategoryTask dateTask = new DateCategoryTask(this);
				String url = String.format("http://cdn.appmox.wallpapercasa.com/cat/date?cat_id=%s", catId);
				if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					dateTask.execute(url);
				}else{
					dateTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, url);
				}
			}else if (loadTag.equals(TAG_BY_COLOR)) {
				
				ColorCategoryTask colorTask = new ColorCategoryTask(this);
				if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					colorTask.execute();
				}else{
					colorTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}else if (loadTag.equals(TAG_BY_SEARCHDAYS)) {
				Calendar now = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				sdf.format(now.getTime());
				
				// The start date is today in yyyyMMdd form, and lang is Locale.toString(), e.g.
				// "en_US".
				String url = String.format("http://cdn.appmox.wallpapercasa.com/cat/search?cat_id=%s&start_date=%s&last_days=%s&lang=%s", catId, sdf.format(now.getTime()), 
						searchDays, Locale.getDefault().toString());
				SearchCategoryTask searchCategoryTask = new SearchCategoryTask(this);
				if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					searchCategoryTask.execute(url);
				}else{
					searchCategoryTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, url );
				}
			}
		}
	}
	
	/**
	 * Fills the fields as soon as arguments are set, so it must run before onCreate, as the create
	 * methods ensure; the load tag must be present. getInt yields 0 when ARG_GET_CAT_FROM is
	 * absent.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		loadTag = args.getString(ARG_LOAD_TAG);
		loadId = args.getString(ARG_LOAD_ID);
		
		if (loadTag.equals(TAG_FROM_STRING)) {
			jsonText = args.getString(ARG_JSON_STRING);
		}
		else {
			catSource = args.getInt(ARG_GET_CAT_FROM);	
		}
		
		if (loadTag.equals(TAG_BY_SEARCHDAYS)) {
			searchDays = args.getString(ARG_SEARCH_DAYS);
		}
	}
}
