/*
 * Caches wallpaper entries and per-account bookmarks in a content provider and loads pages of
 * wallpapers and comments from the server. One shared instance is created by initialize and
 * returned by getInstance. Each fetch method builds a page URL from a mode, a page number,
 * rootCatId or categoryId, and optional exclusion, locale and version values, stores the caller's
 * listener in a field, and starts an AsyncTask with those parameters. Messages parsed from JSON or
 * loaded from the provider go into a 100-entry LRU cache keyed by entry id. Bookmark sync pulls
 * remote saves into the local table (mergeRemoteSaves) and pushes local changes newer than a given
 * time (commitDelta).
 */
package com.solvelin.wpcasa.cache;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.solvelin.image.CacheDirUtil;
import com.solvelin.lib.net.HttpRequester;
import com.solvelin.lib.util.TimeUtil;
import com.solvelin.wpcasa.lib.WallpaperMessage;
import com.solvelin.wpcasa.AppConfig;
import com.solvelin.wpcasa.util.AppUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared manager per process: getInstance returns null until initialize has run, and the
 * Context passed then stays in a field for the instance's lifetime. Listeners, page states and the
 * message cache live in this one object, so all screens that fetch through it share them.
 */
@SuppressLint("NewApi")
public class WpcasaDataManager {
	/**
	 * Every table URI below is this content base with a table name appended, so all four tables
	 * belong to the same provider.
	 */
	public static final String baseUrl = AppConfig.getContentUri();
	private static WpcasaDataManager instance;

	public static final Uri wallpaperUri = Uri.parse(baseUrl + "wallpaper");
	public static final Uri child1Uri = Uri.parse(baseUrl + "child_1");
	public static final Uri child2Uri = Uri.parse(baseUrl + "child_2");
	public static final Uri bookmarkUri = Uri.parse(baseUrl + "bookmark");

	/**
	 * Projection for the wallpaper table; loadMessage looks columns up by these names with
	 * getColumnIndex, so a renamed column must change in both places.
	 */
	public static final String[] wallpaperColumns = { "_id", "title", "description",
			"date", "entry_path", "entry_filename", "entry_id", "entry_hash",
			"entry_type", "entry_width", "entry_height", "entry_filesize",
			"entry_downloads", "root_cat_id", "entry_big_thumbs" };
	/**
	 * Child tables are keyed by entry_id, the same key as the wallpaper row they belong to.
	 */
	public static final String[] child1Columns = { "_id", "entry_id", "child_1_id",
			"child_1_type", "child_1_path", "child_1_hash", "child_1_width",
			"child_1_height" };
	public static final String[] child2Columns = { "_id", "entry_id", "child_2_id",
			"child_2_type", "child_2_path", "child_2_hash", "child_2_width",
			"child_2_height" };
	/**
	 * save_time holds the server's text timestamp, and time holds the same moment parsed to a
	 * long; queries sort on time, while sync compares the parsed save_time text.
	 */
	public static final String[] bookmarkColumns = { "_id", "account_id",
			"entry_id", "save_time", "saved", "time" };

	/**
	 * Each fetch call overwrites these with its own callback, so only the most recent caller's
	 * listener is held.
	 */
	CommentListener commentListener;
	LoadCallback pageListener;
	private GridUrlBuilder urlBuilder;
	ContentResolver resolver;
	Context context;
	/**
	 * Refreshed from the "preview_size" preference (default "2") by several methods before thumb
	 * URLs are built.
	 */
	int previewSize;
	/**
	 * Set through setCategoryId; until then it is null, and the %s formats below write it as the
	 * text null.
	 */
	protected String categoryId;
	protected String rootCatId;

	/**
	 * Wallpaper messages by entry id, filled by parseItems and getSavedPreviews and read through
	 * isCached and getCachedMessage.
	 */
	LruCache<String, WallpaperMessage> messageCache;
	/**
	 * Held weakly so this long-lived manager does not keep a finished task alive; getRunningTask
	 * returns null once it has been collected.
	 */
	private WeakReference<AsyncTask> runningTask;
	/**
	 * Page number to state; fetchPage and fetchPageById store 2 when they start a request and skip
	 * pages already at 2.
	 */
	SparseIntArray pageStates;
	/**
	 * Only key 0 is used, and only for mode 2 bookmark syncs, which isSyncRunning checks.
	 */
	SparseArray<BookmarkSyncTask> syncTasks;

	private WpcasaDataManager(Context context, String rootCatId) {
		this.context = context;
		resolver = context.getContentResolver();
		this.rootCatId = rootCatId;
		// LruCache counts entries here, so at most 100 messages stay cached and the least recently
		// used is dropped first.
		messageCache = new LruCache<String, WallpaperMessage>(100);
		pageStates = new SparseIntArray();
		syncTasks = new SparseArray<BookmarkSyncTask>();
	}

	/**
	 * Creates the singleton on the first call and returns it.
	 */
	public static WpcasaDataManager initialize(Context context, String rootCatId) {
		// Later calls return the first instance and ignore their arguments, so the first caller's
		// rootCatId stays for the life of the process.
		if (instance == null) {
			instance = new WpcasaDataManager(context, rootCatId);
		}
		return instance;
	}

	/**
	 * Returns null if initialize has not been called yet.
	 */
	public static WpcasaDataManager getInstance() {
		return instance;
	}

	/**
	 * Sends the local bookmark changes made after {@code since} to the server.
	 * Returns 1 when the server answered with a number, else 2.
	 */
	int commitDelta(String since, String accountId, String commitUrl) {
		// Each row's saveTime is parsed with the same zone argument as since, so the two are
		// compared as the same kind of value.
		long sinceTime = TimeUtil.parseTime(since, "GMT+8");
		ArrayList<SavedEntry> savedEntries = getSavedEntries(accountId);
		JSONArray array = new JSONArray();
		int limit = savedEntries.size();
		for (int i = 0; i < limit; i++) {
			SavedEntry savedEntry = savedEntries.get(i);
			// Strictly later only: a change whose time equals since is not sent again.
			if (TimeUtil.parseTime(savedEntry.saveTime, "GMT+8") > sinceTime) {
				JSONObject object = new JSONObject();
				try {
					object.put("UserID", accountId);
					object.put("ItemID", savedEntry.message.getId());
					object.put("LastModified", savedEntry.saveTime);
					// Inverts the local flag: saved 0 is sent as Deleted "1" and any other value
					// as "0", the reverse of the mapping in mergeRemoteSaves.
					object.put("Deleted", savedEntry.saved == 0 ? "1" : "0");
					// This rootCatId comes from getSavedEntries, which fills it from the manager's
					// rootCatId rather than from the bookmark row.
					object.put("RootCatId", savedEntry.rootCatId);
				} catch (JSONException e) {
					// If a put fails, the partly filled object is still appended below.
					e.printStackTrace();
				}
				array.put(object);
			}
		}
		// Sent as the form field delta; only spaces and double quotes are percent-encoded, so an
		// object {"ItemID":"7"} goes out as {%22ItemID%22:%227%22} and all other characters pass
		// through as they are.
		String response = HttpRequester.request(commitUrl, ("delta=" + array.toString())
				.replace(" ", "%20").replace("\"", "%22"));
		int result;
		// A missing response and any non-integer body both give 2; for example a body of "3" gives
		// 1, while "ok" gives 2.
		if (response == null) {
			result = 2;
		} else {
			result = 2;
			try {
				Integer.parseInt(response);
				result = 1;
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * Accepts null and already closed cursors, so callers can close on every path without checks.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * Removes an entry's saved file and the account's temp file from the app cache directory; when
	 * no cache directory is available, nothing is deleted.
	 */
	void deleteCachedFiles(String accountId, String filepath) {
		File base = CacheDirUtil.getCacheDir(context);
		if (base != null) {
			// The greedy pattern keeps only the text after the last slash, so "a/b/c.jpg" becomes
			// "c.jpg"; a path with no slash is used unchanged.
			File saveFile = new File(base.getPath() + "/save", filepath.replaceAll(
					".*\\/(.*)", "$1"));
			if (saveFile != null && saveFile.exists()) {
				saveFile.delete();
			}
			// The temp file is named by the decimal form of the account id's hashCode, which can
			// be negative, such as "-1234".
			File tempFile = new File(base.getPath() + "/temp", String.valueOf(accountId.hashCode()));
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}
		}
	}

	/**
	 * Returns 2 when the request gave no body, 4 when the body is exactly "-1", and 1 otherwise,
	 * including for "0" and for a body that fails JSON parsing.
	 */
	final int mergeRemoteSaves(String accountId, String url) {
		int i, limit;
		String result = null;
		ArrayList<SavedEntry> savedEntries = new ArrayList<SavedEntry>();
		String json = HttpRequester.requestString(url);
		if (json != null) {
			// Keeps the text from the first "[" to the end, so "ok[{...}]" becomes "[{...}]". A
			// body without "[" is left as it is, which lets the bare "-1" and "0" codes below
			// compare equal.
			result = json.replaceAll("[^\\[]*(\\[.*)", "$1");
		}
		if (result != null) {
			// Codes are compared only after the prefix stripping above, so they must be the whole
			// body.
			if (result.equals("-1")) {
				return 4;
			} else if (!result.equals("0")) {
				try {
					JSONArray array = new JSONArray(result);
					limit = array.length();
					for (i = 0; i < limit; i++) {
						JSONObject object = array.getJSONObject(i);
						String saveTime = getJsonString(object, "LastModified");
						// Deleted 0 means the item is saved (1); any other integer means removed
						// (0).
						int saved = Integer.parseInt(getJsonString(object, "Deleted")) == 0 ? 1
								: 0;
						String rootCatId = getJsonString(object, "RootCatId");
						WallpaperMessage message = parseMessage(object);
						SavedEntry savedEntry = new SavedEntry(this, accountId,
								saveTime, saved, rootCatId, message);
						savedEntries.add(savedEntry);
					}
				} catch (JSONException e) {
					Log.e("WpcasaDataManager", "exception = " + e.toString());
					e.printStackTrace();
				}
			}
		} else {
			return 2;
		}

		limit = savedEntries.size();
		for (i = 0; i < limit; i++) {
			SavedEntry savedEntry = savedEntries.get(i);
			// For each remote entry, the local row for the same account and entry decides whether
			// the remote state wins.
			Cursor c = resolver.query(bookmarkUri, bookmarkColumns,
					"account_id=? and entry_id=?", new String[] { accountId,
							savedEntry.message.getId() }, null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					// The remote change wins only when its time is strictly later than the local
					// save_time; an equal or older remote time leaves the local row as it is.
					if (TimeUtil.parseTime(savedEntry.saveTime, "GMT+8") > TimeUtil
							.parseTime(c.getString(c
									.getColumnIndex("save_time")), "GMT+8")) {
						updateSaved(accountId, savedEntry.message.getId(),
								savedEntry.saved, savedEntry.saveTime);
					}
				}
			} else if (savedEntry.saved == 1) {
				// saveEntry writes the bookmark row and saveMessage the wallpaper and child rows,
				// so loadMessage can rebuild the entry later without the server.
				saveEntry(savedEntry);
				saveMessage(savedEntry.message);
			}
			closeCursor(c);
		}
		return 1;
	}

	final ArrayList<WallpaperItem> getSavedPreviews(String accountId) {
		// The preview size is re-read here so a changed setting applies to this list.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	previewSize = Integer.parseInt(sp.getString("preview_size", "2"));
    	String imgHost = sp.getString("img_host", "");
		
		ArrayList<WallpaperItem> previews = new ArrayList<WallpaperItem>();
		// Only rows with saved=1 for this account, newest first by the parsed time column.
		Cursor c = resolver.query(bookmarkUri, bookmarkColumns,
				"account_id=? and saved=1", new String[] { accountId },
				"time desc");
		while (c.moveToNext()) {
			String entryId = c
					.getString(c.getColumnIndex("entry_id"));
			WallpaperMessage savedMessage = loadMessage(entryId);
			// Cached so later lookups by entry id can skip the three provider queries.
			messageCache.put(entryId, savedMessage);
            String base = savedMessage.getEntryPath();
            if (!TextUtils.isEmpty(imgHost) && !base.contains(imgHost)) {
            	base = base.replaceAll("(?<=http://)[^(\\/)]*", imgHost);
            }
			String thumbPath = base + "thumb_mobi_3_" + savedMessage.getEntryHash()
					+ ".jpg";
			// The mid-size URL comes from getThumbUrl, which prefers the message's own thumb URL
			// and otherwise builds one from the path.
			String midPath = this.getThumbUrl(previewSize, savedMessage);
			previews.add(new WallpaperItem(entryId, thumbPath, midPath));
		}
		closeCursor(c);
		return previews;
	}

	/**
	 * Loads every bookmark row for the account, saved and unsaved, newest first; a null account
	 * gives an empty list without querying.
	 */
	private ArrayList<SavedEntry> getSavedEntries(String accountId) {
		ArrayList<SavedEntry> savedEntries = new ArrayList<SavedEntry>();
		if (accountId != null) {
			Cursor c = resolver.query(bookmarkUri, bookmarkColumns,
					"account_id=?", new String[] { accountId }, "time desc");
			while (c.moveToNext()) {
				int saved = c.getInt(c.getColumnIndex("saved"));
				String time = c.getString(c.getColumnIndex("save_time"));
				String entryId = c.getString(c.getColumnIndex("entry_id"));
				// Every entry gets the manager's rootCatId, not a value stored with the bookmark.
				WallpaperMessage message = this.loadMessage(entryId);
				savedEntries.add(new SavedEntry(this, accountId, time, saved,
						rootCatId, message));
			}
			closeCursor(c);
		}
		return savedEntries;
	}

	/**
	 * Builds a message from the wallpaper row and the two child rows with this entry id. Fields
	 * are set only from rows found: if several rows match, the last one's values remain, and if
	 * none match, the setters for that table are never called.
	 */
	public WallpaperMessage loadMessage(String entryId) {
		WallpaperMessage message = new WallpaperMessage();
		Cursor c = resolver.query(wallpaperUri, wallpaperColumns,
				"entry_id=?", new String[] { entryId }, null);
		while (c.moveToNext()) {
			message.setTitle(c.getString(c
					.getColumnIndex("title")));
			message.setDescription(c.getString(c
					.getColumnIndex("description")));
			message.setDate(c.getString(c
					.getColumnIndex("date")));
			message.setEntryPath(c.getString(c
					.getColumnIndex("entry_path")));
			message.setEntryFilename(c.getString(c
					.getColumnIndex("entry_filename")));
			message.setId(c.getString(c
					.getColumnIndex("entry_id")));
			message.setEntryHash(c.getString(c
					.getColumnIndex("entry_hash")));
			message.setEntryType(c.getString(c
					.getColumnIndex("entry_type")));
			message.setWidth(c.getInt(c.getColumnIndex("entry_width")));

			message.setHeight(c.getInt(c.getColumnIndex("entry_height")));
			message.setFileSize(c.getInt(c
					.getColumnIndex("entry_filesize")));
			message.setEntryDownloads(c.getInt(c
					.getColumnIndex("entry_downloads")));

			message.setThumbTypes(c.getString(c
					.getColumnIndex("entry_big_thumbs")));
		}
		closeCursor(c);

		// saveMessage updates child rows by entry_id before inserting, so normally there is at
		// most one child row of each kind per entry.
		c = resolver.query(child1Uri, child1Columns,
				"entry_id=?", new String[] { entryId }, null);
		while (c.moveToNext()) {
			message.setChild1Id(c.getString(c.getColumnIndex("child_1_id")));
			message.setChild1Type(c
					.getString(c.getColumnIndex("child_1_type")));
			message.setChild1Path(c
					.getString(c.getColumnIndex("child_1_path")));
			message.setChild1Hash(c
					.getString(c.getColumnIndex("child_1_hash")));
			message.setChild1Width(c.getInt(c.getColumnIndex("child_1_width")));
			message.setChild1Height(c.getInt(c.getColumnIndex("child_1_height")));
		}
		closeCursor(c);

		c = resolver.query(child2Uri, child2Columns,
				"entry_id=?", new String[] { entryId }, null);
		while (c.moveToNext()) {
			message.setChild2Id(c.getString(c.getColumnIndex("child_2_id")));
			message.setChild2Type(c
					.getString(c.getColumnIndex("child_2_type")));
			message.setChild2Path(c
					.getString(c.getColumnIndex("child_2_path")));
			message.setChild2Hash(c
					.getString(c.getColumnIndex("child_2_hash")));
			message.setChild2Width(c.getInt(c.getColumnIndex("child_2_width")));
			message.setChild2Height(c.getInt(c.getColumnIndex("child_2_height")));
		}
		closeCursor(c);
		return message;
	}
	   
	/**
	 * Missing keys do not throw: string fields become "" and numeric fields 0 through
	 * getJsonString and getJsonInt. The id comes from "ItemID", while the provider stores it as
	 * entry_id.
	 */
	public WallpaperMessage parseMessage(JSONObject j) {
		WallpaperMessage message;
		message = new WallpaperMessage();
		message.setId(getJsonString(j, "ItemID"));
		message.setTitle(getJsonString(j, "title"));
		message.setDate(getJsonString(j, "date_added"));
		message.setEntryHash(getJsonString(j, "entry_hash"));
		message.setEntryType(getJsonString(j, "entry_type"));
		message.setWidth(getJsonInt(j, "entry_width"));
		message.setHeight(getJsonInt(j, "entry_height"));
		message.setFileSize(getJsonInt(j, "entry_filesize"));

		message.setEntryPath(getJsonString(j, "entry_path"));

		message.setThumbTypes(getJsonString(j, "entry_big_thumbs"));

		message.setChild1Id(getJsonString(j, "child_1_id"));
		message.setChild1Type(getJsonString(j, "child_1_type"));
		message.setChild1Hash(getJsonString(j, "child_1_hash"));
		message.setChild1Width(getJsonInt(j, "child_1_width"));
		message.setChild1Height(getJsonInt(j, "child_1_height"));

		message.setChild1Path(getJsonString(j, "child_1_path"));

		message.setChild2Id(getJsonString(j, "child_2_id"));
		message.setChild2Type(getJsonString(j, "child_2_type"));
		message.setChild2Hash(getJsonString(j, "child_2_hash"));
		message.setChild2Width(getJsonInt(j, "child_2_width"));
		message.setChild2Height(getJsonInt(j, "child_2_height"));

		message.setChild2Path(getJsonString(j, "child_2_path"));

		// original_url and the four thumb URLs are set only here: saveMessage does not store them
		// and loadMessage does not set them.
		message.setOriginalUrl(getJsonString(j, "original_url"));
		message.setThumbUrl1(getJsonString(j, "big_thumb_1_url"));
		message.setThumbUrl2(getJsonString(j, "big_thumb_2_url"));
		message.setThumbUrl3(getJsonString(j, "big_thumb_3_url"));
		message.setThumbUrl4(getJsonString(j, "big_thumb_4_url"));
		return message;
	}
	
	public String getThumbUrl(int size, WallpaperMessage message) {
    	// When the message has no URL for this size, one is built from the entry path: type "2"
    	// and hash "ab" give base + "thumb_big_2_ab.jpg", with the same img_host swap as the
    	// preview paths.
    	String thumbUrl = message.getThumbUrl(size);
    	if (TextUtils.isEmpty(thumbUrl)) {
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
    		String imgHost = sp.getString("img_host", "");
    		String base = message.getEntryPath();
            if (!TextUtils.isEmpty(imgHost) && !base.contains(imgHost)) {
            	base = base.replaceAll("(?<=http://)[^(\\/)]*", imgHost);
            }
    		thumbUrl = base + "thumb_big_" + message.getEntryType()
    				+ "_" + message.getEntryHash() + ".jpg";
    	}
    	return thumbUrl;
}

	/**
	 * Returns "" when the key is absent; org.json getString also turns non-string values into
	 * text, so a number 5 comes back as "5".
	 */
	public String getJsonString(JSONObject j, String key) {
		String string = "";
		try {
			string = j.getString(key);
		} catch (JSONException e) {
		}
		return string;
	}

	/**
	 * Parses a list body (a JSON array; text around it is dropped) with parseMessage, caches each
	 * message under its id and returns the grid items, built as in getSavedPreviews. Null when
	 * the body holds no array.
	 */
	public ArrayList<WallpaperItem> parseItems(String body) {
		String json = AppUtils.extractJsonArray(body);
		if (json == null) {
			return null;
		}
		// Read once per page rather than once per item, then used for every item's host swap.
		String imgHost = PreferenceManager.getDefaultSharedPreferences(context).getString("img_host", "");
		int size = getPreviewSize();
		ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.getJSONObject(i);
				WallpaperMessage message = parseMessage(j);
				// Cached before the grid item is built, so the detail view can find the message by
				// the item's id.
				messageCache.put(message.getId(), message);
				String base = message.getEntryPath();
				if (!TextUtils.isEmpty(imgHost) && !base.contains(imgHost)) {
					base = base.replaceAll("(?<=http://)[^(\\/)]*", imgHost);
				}
				WallpaperItem item = new WallpaperItem(message.getId(), base + "thumb_mobi_3_"
						+ message.getEntryHash() + ".jpg", getThumbUrl(size, message));
				// Carries the raw "param" value, or "" when the item has none.
				item.setParam(getJsonString(j, "param"));
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return items;
	}

	public void fetchPage(int mode, int offset, String sort, LoadCallback callback) {
		pageListener = callback;
		String modeText = mode + "";
		// offset is an item offset with 50 items per page: offsets 0 to 49 give page 1, and offset
		// 50 gives page 2.
		int pageNumber = offset / 50 + 1;
		// Mode 1 passes sort where the other modes pass a page number, sends no URL and does not
		// touch pageStates.
		if (mode == 1) {
			new ItemsFetchTask(this).execute(modeText, sort, null);
		} else {
			String configuration = "";
			String version = "";
			String exclude = "";
			if (context != null) {
				configuration = context.getResources().getConfiguration()
						.locale.toString();
				version = "" + AppUtils.getVersionCode(context);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				// The exclusion list is only added for the "0" root category and is empty for any
				// other.
				if (rootCatId.equals("0")) {
					exclude = AppConfig.buildExcludeCatIds(sp);
				}
			}
			// SparseIntArray.get returns 0 for unknown pages, so a page is requested once and then
			// skipped until clearCache empties pageStates. The mark is set before the task starts,
			// so a second call for the same page right away does not send a second request.
			if (pageStates.get(pageNumber) != 2) {
				pageStates.put(pageNumber, 2);
				String url = null;
				String page = pageNumber + "";
				// Modes 2 and 3 filter by the fixed rootCatId; modes 4 to 8 use categoryId
				// together with the exclusion list.
				if (mode == 2) {
					url = String
							.format("http://api.imagehub.example/user/get_item?page=%s&Rootcatid=",
									pageNumber);
					url += rootCatId;

				} else if (mode == 4) {			
						url = String
								.format("http://cdn.imagehub.example/community/get_comment?page=%s&Rootcatid=%s&exclude_cat_ids=%s&version=%s",
										pageNumber, categoryId, exclude, version);
				} else if (mode == 3) {
					url = String
							.format("http://api.imagehub.example/user/get_comment?page=%d&Rootcatid=",
									pageNumber);
					url += rootCatId;

				} else if (mode == 5) {
					url = String
							.format("http://cdn.imagehub.example/community/get_item?page=%s&Rootcatid=%s&exclude_cat_ids=%s",
									pageNumber, categoryId, exclude);
				} else if (mode == 6) {
					url = String
							.format("http://cdn.imagehub.example/community/get_bookmark?page=%s&Rootcatid=%s&exclude_cat_ids=%s&locale=%s&version=%s",
									pageNumber, categoryId, exclude, configuration,
									version);
				} else if (mode == 7) {
					url = String
							.format("http://api.imagehub.example/community/get_needcrop?page=%s&Rootcatid=%s&exclude_cat_ids=%s",
									pageNumber, categoryId, exclude);
				} else if (mode == 8) {
					url = String
							.format("http://api.imagehub.example/community/get_crop?page=%s&Rootcatid=%s&exclude_cat_ids=%s",
									pageNumber, categoryId, exclude);
				} else if (mode == 9) {
					// Modes 9 and 10 take their URL from the GridUrlBuilder's format string with
					// the page number filled in; without a builder, or for any other mode, url
					// stays null and the task still starts with it.
					if (urlBuilder != null) {
						StringBuilder builder = new StringBuilder();
						urlBuilder.appendUrlFormat(builder);
						url = String.format(builder.toString(), pageNumber);
					}
				} else if (mode == 10) {
					if (urlBuilder != null) {
						StringBuilder builder = new StringBuilder();
						urlBuilder.appendUrlFormat(builder);
						url = String.format(builder.toString(), pageNumber);
					}
				}

				// The task receives the mode text, the page number text and the URL, in that
				// order.
				new ItemsFetchTask(this).execute(modeText, page, url);
			}
		}
	}

	/**
	 * Here page is the page number itself, and categoryId, not rootCatId, is appended to the URL.
	 */
	public void fetchComments(int mode, int page, String sort,
			CommentListener callback) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		previewSize = Integer.parseInt(sp.getString("preview_size", "2"));
		commentListener = callback;
		String url = String.format(
				"http://api.imagehub.example/user/get_comment?page=%d&Rootcatid=",
				page);
		url += categoryId;

		CommentPageTask task = new CommentPageTask(this, mode, page);
		// Registered so that getRunningTask can later return this task.
		setRunningTask(task);
		task.execute(url, sort);
	}

	/**
	 * Like fetchPage mode 4 it sends categoryId, the feed's selected root category; the caller
	 * supplies the version.
	 */
	public void fetchCommentsVersioned(int mode, int page, String sort,
			CommentListener callback, String version) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String exclude = "";
		if (rootCatId.equals("0")) {
			exclude = AppConfig.buildExcludeCatIds(sp);
		}
		previewSize = Integer.parseInt(sp.getString("preview_size", "2"));
		commentListener = callback;
		// page is turned into text so every placeholder in this format is %s.
		String url = String
				.format("http://cdn.imagehub.example/community/get_comment?page=%s&Rootcatid=%s&exclude_cat_ids=%s&version=%s",
						String.valueOf(page), categoryId, exclude, version);

		CommentPageTask task = new CommentPageTask(this, mode, page);
		setRunningTask(task);
		task.execute(url, sort);
	}

	/**
	 * Uses the same 50-per-page mapping as fetchPage, so offset 120 gives page 3, but it neither
	 * checks nor marks pageStates.
	 */
	public void fetchItemPage(int offset, String itemId) {
		int page = offset / 50 + 1;
		String url = String
				.format("http://api.imagehub.example/user/get_item?page=%s&Rootcatid=",
						page);
		url = url + rootCatId;

		new ItemPageTask(this).execute(itemId, url, null);
	}

	/**
	 * mode is handed to the task and the listener is stored for it; no URL is built here.
	 */
	public void fetchItems(int mode, String accountId, CommentListener callback) {
		commentListener = callback;
		new SavedItemsTask(this, mode).execute(accountId);
	}

	/**
	 * Same URL rules as fetchPage, but p is already a page number as text; non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void fetchPageById(int mode, String p, String sort,
			LoadCallback callback) {
		pageListener = callback;
		String modeText = mode + "";
		if (mode == 1) {
			new ItemsFetchTask(this).execute(modeText, sort, null);
		} else {
			String configuration = "";
			String version = "";
			String exclude = "";
			if (context != null) {
				configuration = context.getResources().getConfiguration()
						.locale.toString();
				version = "" + AppUtils.getVersionCode(context);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context);
				if (rootCatId.equals("0")) {
					exclude = AppConfig.buildExcludeCatIds(sp);
				}
			}
			int pageNumber = Integer.parseInt(p);
			// This shares pageStates with fetchPage, so a page requested through either method is
			// skipped by both.
			if (pageStates.get(pageNumber) != 2) {
				pageStates.put(pageNumber, 2);
				String url = null;
				String page = pageNumber + "";
				if (mode == 2) {
					url = String
							.format("http://api.imagehub.example/user/get_item?page=%s&Rootcatid=",
									pageNumber);
					url += rootCatId;

				} else if (mode == 4) {
					url = String
							.format("http://cdn.imagehub.example/community/get_comment?page=%s&Rootcatid=%s&exclude_cat_ids=%s&version=%s",
									pageNumber, categoryId, exclude, version);
				} else if (mode == 3) {
					url = String
							.format("http://api.imagehub.example/user/get_comment?page=%d&Rootcatid=",
									pageNumber);
					url += rootCatId;

				} else if (mode == 5) {
					url = String
							.format("http://cdn.imagehub.example/community/get_item?page=%s&Rootcatid=%s&exclude_cat_ids=%s",
									pageNumber, categoryId, exclude);
				} else if (mode == 6) {
					url = String
							.format("http://cdn.imagehub.example/community/get_bookmark?page=%s&Rootcatid=%s&exclude_cat_ids=%s&locale=%s&version=%s",
									pageNumber, categoryId, exclude, configuration,
									version);
				} else if (mode == 7) {
					url = String
							.format("http://api.imagehub.example/community/get_needcrop?page=%s&Rootcatid=%s&exclude_cat_ids=%s",
									pageNumber, categoryId, exclude);
				} else if (mode == 8) {
					url = String
							.format("http://api.imagehub.example/community/get_crop?page=%s&Rootcatid=%s&exclude_cat_ids=%s",
									pageNumber, categoryId, exclude);
				} else if (mode == 9) {
					if (urlBuilder != null) {
						StringBuilder builder = new StringBuilder();
						urlBuilder.appendUrlFormat(builder);
						url = String.format(builder.toString(), pageNumber);
					}
				} else if (mode == 10) {
					if (urlBuilder != null) {
						StringBuilder builder = new StringBuilder();
						urlBuilder.appendUrlFormat(builder);
						url = String.format(builder.toString(), pageNumber);
					}
				}
				new ItemsFetchTask(this).execute(modeText, page, url);
			}
		}
	}
	
	/**
	 * Only the latest task is kept; an earlier one is simply no longer reachable through
	 * getRunningTask.
	 */
	public void setRunningTask(AsyncTask task) {
		runningTask = new WeakReference<AsyncTask>(task);
	}
	
	public void setUrlBuilder(GridUrlBuilder builder) {
		urlBuilder = builder;
	}
	
	public void setPageListener(LoadCallback listener) {
		pageListener = listener;
	}
	
	public void setCommentListener(CommentListener listener) {
		commentListener = listener;
	}

	/**
	 * Inserts only when the account has no row for this entry; an existing row is left unchanged,
	 * which is why a newer remote state goes through updateSaved.
	 */
	public void saveEntry(SavedEntry savedEntry) {
		Cursor cursor = resolver.query(bookmarkUri, bookmarkColumns,
				"account_id=? and entry_id=?", new String[] {
						savedEntry.accountId, savedEntry.message.getId() }, null);
		if (cursor.getCount() == 0) {
			ContentValues values = new ContentValues();
			// Stored both as text and as a parsed long so that rows can be sorted by the time
			// column.
			long timestamp = TimeUtil.parseTime(savedEntry.saveTime, "GMT+8");
			values.put("account_id", savedEntry.accountId);
			values.put("entry_id", savedEntry.message.getId());
			values.put("saved", savedEntry.saved);
			values.put("save_time", savedEntry.saveTime);
			values.put("time", timestamp);
			resolver.insert(bookmarkUri, values);
		}
		closeCursor(cursor);
	}

	/**
	 * Each table is updated by entry_id and inserted into only when the update touched no row, so
	 * calling this again for the same entry replaces it rather than adding a second row.
	 */
	public void saveMessage(WallpaperMessage message) {
		ContentValues values = new ContentValues();
		values.put("title", message.getTitle());
		values.put("description", message.getDescription());
		values.put("date", message.getDate());
		values.put("entry_path", message.getEntryPath());
		values.put("entry_filename", message.getEntryFilename());
		values.put("entry_id", message.getId());
		values.put("entry_hash", message.getEntryHash());
		values.put("entry_type", message.getEntryType());
		values.put("entry_width", message.getWidth());
		values.put("entry_height", message.getHeight());
		values.put("entry_filesize", message.getFileSize());
		values.put("entry_downloads", message.getEntryDownloads());
		// The category written is the manager's rootCatId, not a value taken from the message.
		values.put("root_cat_id", rootCatId);
		values.put("entry_big_thumbs", message.getThumbTypes());

		int affected = resolver.update(wallpaperUri, values, "entry_id=?",
				new String[] { message.getId() });
		if (affected < 1) {
			resolver.insert(wallpaperUri, values);
		}

		// Only a null id skips the child row; messages from parseMessage carry "" for missing
		// keys, so they always write both child rows.
		if (message.getChild1Id() != null) {
			values = new ContentValues();
			values.put("entry_id", message.getId());
			values.put("child_1_id", message.getChild1Id());
			values.put("child_1_type", message.getChild1Type());
			values.put("child_1_path", message.getChild1Path());
			values.put("child_1_hash", message.getChild1Hash());
			values.put("child_1_width", message.getChild1Width());
			values.put("child_1_height", message.getChild1Height());
			affected = resolver.update(child1Uri, values, "entry_id=?",
					new String[] { message.getId() });
			if (affected < 1) {
				resolver.insert(child1Uri, values);
			}
		}

		if (message.getChild2Id() != null) {
			values = new ContentValues();
			values.put("entry_id", message.getId());
			values.put("child_2_id", message.getChild2Id());
			values.put("child_2_type", message.getChild2Type());
			values.put("child_2_path", message.getChild2Path());
			values.put("child_2_hash", message.getChild2Hash());
			values.put("child_2_width", message.getChild2Width());
			values.put("child_2_height", message.getChild2Height());
			affected = resolver.update(child2Uri, values, "entry_id=?",
					new String[] { message.getId() });
			if (affected < 1) {
				resolver.insert(child2Uri, values);
			}
		}
	}

	public void syncBookmarks(String sinceString, String accountId, int mode) {
		String since = "";
		try {
			// The since text is URL-encoded, then "+" is turned back into "%20" and "%3A" into
			// ":", so "a b:c" becomes "a%20b:c".
			since = URLEncoder.encode(sinceString, "utf-8");
			since = since.replace("+", "%20").replace("%3A", ":");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = String
				.format("http://api.imagehub.example/user/syn_bookmark_get?since=%s&Rootcatid=",
						since);
		url = url + rootCatId;
		String commitUrl = "http://api.imagehub.example/user/syn_bookmark_commit";
		// The raw since text, the account, the pull URL and the commit URL are passed to the task
		// in this order.
		String[] params = new String[] { sinceString, accountId, url, commitUrl };
		
		// Only mode 2 tasks are stored under key 0, so only a running mode 2 sync blocks a new
		// one; tasks of other modes are not tracked and never block.
		if (!isSyncRunning()) {
			BookmarkSyncTask syncTask = new BookmarkSyncTask(this, mode);
			if (mode == 2) {
				syncTasks.put(0, syncTask);
			}
			// From Honeycomb on, plain execute runs tasks one at a time, so the pool executor
			// keeps the sync from waiting behind other tasks.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				syncTask.execute(params);
			} else {
				syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		}
	}

	/**
	 * Overwrites the account's row for this entry with the given state and time, inserting one
	 * when no row was updated.
	 */
	public void updateSaved(String accountId, String entryId, int saved,
			String dateStr) {
		ContentValues values = new ContentValues();
		long timestamp = TimeUtil.parseTime(dateStr, "GMT+8");
		values.put("account_id", accountId);
		values.put("entry_id", entryId);
		values.put("saved", saved);
		values.put("save_time", dateStr);
		values.put("time", timestamp);
		int affected = resolver.update(bookmarkUri, values,
				"account_id=? and entry_id=?", new String[] { accountId,
						entryId });
		if (affected == 0) {
			resolver.insert(bookmarkUri, values);
		}
	}

	/**
	 * A row with saved=0 counts as not saved, the same as having no row.
	 */
	public boolean isSaved(String accountId, String entryId) {
		Cursor cursor = resolver.query(bookmarkUri, bookmarkColumns,
				"account_id=? and entry_id=? and saved=1", new String[] {
						accountId, entryId }, null);
		boolean isSaved = false;
		if (cursor.getCount() != 0) {
			isSaved = true;
		}
		closeCursor(cursor);
		return isSaved;
	}

	/**
	 * Returns 0 when the key is missing or cannot be read as a number; org.json getInt also
	 * accepts numeric text such as "640".
	 */
	public int getJsonInt(JSONObject j, String key) {
		int i = 0;
		try {
			i = j.getInt(key);
		} catch (JSONException e) {
		}
		return i;
	}
	
	/**
	 * Recreates either structure if it is null, then empties both; emptying pageStates lets
	 * fetchPage and fetchPageById request pages again.
	 */
	public void clearCache() {
		if (messageCache == null) {
			messageCache = new LruCache<String, WallpaperMessage>(100);
		}
		messageCache.evictAll();
		if (pageStates == null) {
			pageStates = new SparseIntArray();
		}
		pageStates.clear();
	}
	
	/**
	 * page is used directly as the page number here.
	 */
	public void fetchUserItems(int mode, int page, String accountId, CommentListener listener) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	previewSize = Integer.parseInt(sp.getString("preview_size", "2"));
		commentListener = listener;
		// The task receives the finished URL and the account id.
		String url = String.format("http://api.imagehub.example/user/get_item?page=%s&Rootcatid=", page); 
		url = url + rootCatId;

		new UserItemsTask(this, mode, page).execute(url, accountId);
	}
	
	/**
	 * LruCache.get also marks the entry as recently used, so checking an entry keeps it in the
	 * cache longer.
	 */
	public boolean isCached(String msgId) {
		synchronized(messageCache) {
			return messageCache.get(msgId) != null;
		}
	}
	
	public WallpaperMessage getCachedMessage(String msgId) {
		synchronized(messageCache) {
			return messageCache.get(msgId);
		}
	}
	
	public void purgeOldEntries() {
		new CacheCleanupTask(this).execute();
	}
	
	public void setCategoryId(String catId) {
		categoryId = catId;
	}
	
	/**
	 * A PENDING or FINISHED task counts as not running, as does having no mode 2 sync at all.
	 */
	public boolean isSyncRunning() {
		BookmarkSyncTask task = syncTasks.get(0);
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}
	
	public LruCache<String, WallpaperMessage> getMessageCache() {
		return messageCache;
	}

	/**
	 * Reads the preference each time and stores it in previewSize as well; the value is kept as
	 * text, so it is parsed here.
	 */
	public int getPreviewSize() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	previewSize = Integer.parseInt(sp.getString("preview_size", "2"));
		return previewSize;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	/**
	 * Null when no task was set or the one set has been garbage collected.
	 */
	public AsyncTask getRunningTask() {
		return runningTask != null ? runningTask.get() : null;
	}
}
