package com.solvelin.wpcasa.data;

/**
 * Receives a page loaded by ItemLoadTask: the parsed list, or null when nothing could be read.
 */
public interface RequestListener {
	void onRequestResult(int page, int category, Object result);
}
