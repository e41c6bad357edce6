package com.solvelin.wpcasa.cache;

import com.solvelin.wpcasa.lib.WallpaperMessage;

/**
 * One bookmark of an account: saved is 1 while bookmarked and 0 once removed.
 */
class SavedEntry {
	final WpcasaDataManager owner;
	String accountId;
	String saveTime;
	int saved;
	String rootCatId;
	WallpaperMessage message;

	SavedEntry(WpcasaDataManager owner, String accountId, String saveTime, int saved,
			String rootCatId, WallpaperMessage message) {
		this.owner = owner;
		this.accountId = accountId;
		this.saveTime = saveTime;
		this.saved = saved;
		this.rootCatId = rootCatId;
		this.message = message;
	}
}
