package com.solvelin.wpcasa.data;

/**
 * Receives a page loaded by ItemLoadTask: the parsed list, or null when nothing could be read.
 */
public interface PageDataCallback {
	void onPageLoaded(int page, int category, Object items);
}
