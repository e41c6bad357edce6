package com.solvelin.wpcasa.cache;

import android.os.AsyncTask;

/**
 * Params: since, account id, get URL, commit URL. Merges the server's bookmarks into the local
 * database, then commits the local changes made after since. After a full sync the account's
 * saved items go to the comment listener again.
 */
class BookmarkSyncTask extends AsyncTask<String, Void, Integer> {
	final WpcasaDataManager owner;
	final int mode;
	private String accountId;

	BookmarkSyncTask(WpcasaDataManager owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	protected Integer doInBackground(String... params) {
		accountId = params[1];
		int result = owner.mergeRemoteSaves(accountId, params[2]);
		if (result == 1) {
			result = owner.commitDelta(params[0], accountId, params[3]);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1 && owner.commentListener != null) {
			owner.fetchItems(1, accountId, owner.commentListener);
		}
	}
}
