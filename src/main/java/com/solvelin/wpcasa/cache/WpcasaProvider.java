/*
 * Backs four fixed tables in one SQLite database and maps every call to a table by the last
 * segment of its URI. Query, insert, update and delete pass their arguments straight to
 * SQLiteDatabase on that table, so the selection strings and column names callers use must match
 * the schema created in DatabaseHelper.onCreate.
 */
package com.solvelin.wpcasa.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The SQLite tables behind AppConfig.getContentUri(): content://<authority>/wallpaper, child_1,
 * child_2 and bookmark, with the columns WpcasaDataManager reads and writes.
 */
public class WpcasaProvider extends ContentProvider {

	/**
	 * The only table names table() accepts; a new table needs both an entry here and a CREATE
	 * statement below.
	 */
	private static final String[] TABLES = { "wallpaper", "child_1", "child_2", "bookmark" };

	private SQLiteOpenHelper helper;

	private static String table(Uri uri) {
		String name = uri.getLastPathSegment();
		for (String table : TABLES) {
			if (table.equals(name)) {
				return table;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public boolean onCreate() {
		// The database file is opened lazily by the first getReadableDatabase or
		// getWritableDatabase call, not here.
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query(table(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
		// value is appended to the URI as is.
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1: the tables are created by onCreate on the first open; onUpgrade is empty,
			// so raising this number alters no existing table.
			super(context, "wpcasa.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE wallpaper (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
					+ " description TEXT, date TEXT, entry_path TEXT, entry_filename TEXT,"
					+ " entry_id TEXT, entry_hash TEXT, entry_type TEXT, entry_width INTEGER,"
					+ " entry_height INTEGER, entry_filesize INTEGER, entry_downloads INTEGER,"
					+ " root_cat_id TEXT, entry_big_thumbs TEXT)");
			// Both child tables share one layout with prefixed columns, e.g. child_1 gets
			// child_1_id, child_1_type, child_1_path, child_1_hash, child_1_width and
			// child_1_height, plus entry_id as in wallpaper.
			for (String child : new String[] { "child_1", "child_2" }) {
				db.execSQL("CREATE TABLE " + child + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " entry_id TEXT, " + child + "_id TEXT, " + child + "_type TEXT, "
						+ child + "_path TEXT, " + child + "_hash TEXT, " + child + "_width INTEGER, "
						+ child + "_height INTEGER)");
			}
			// saved is 1 for a kept bookmark and 0 for a removed one, the rows CacheCleanupTask
			// deletes.
			db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " account_id TEXT, entry_id TEXT, save_time TEXT, saved INTEGER, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
