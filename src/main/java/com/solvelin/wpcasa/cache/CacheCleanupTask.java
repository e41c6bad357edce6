/*
 * Runs on a background thread: one query finds the removed bookmark rows, each one's cached files
 * are deleted, then a single delete drops those rows.
 */
package com.solvelin.wpcasa.cache;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Removes the bookmark rows marked removed (saved 0) and their cached preview files.
 */
class CacheCleanupTask extends AsyncTask<Void, Void, Void> {
	final WpcasaDataManager owner;

	CacheCleanupTask(WpcasaDataManager owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Cursor c = owner.resolver.query(WpcasaDataManager.bookmarkUri,
				WpcasaDataManager.bookmarkColumns, "saved=?", new String[] { "0" }, null);
		// Each file is located from the row's account_id and a thumb URL rebuilt from the message
		// stored under its entry_id, so this loop must finish before the rows are deleted below.
		while (c.moveToNext()) {
			String entryId = c.getString(c.getColumnIndex("entry_id"));
			owner.deleteCachedFiles(c.getString(c.getColumnIndex("account_id")),
					owner.getThumbUrl(owner.getPreviewSize(), owner.loadMessage(entryId)));
		}
		c.close();
		owner.resolver.delete(WpcasaDataManager.bookmarkUri, "saved=?", new String[] { "0" });
		return null;
	}
}
