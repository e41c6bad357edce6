/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

import com.solvelin.wpcasa.exception.PreviewException;

/**
 * Told on the main thread when an image could not be downloaded or decoded.
 */
public interface CategoryLoadListener {

	void onPreviewError(PreviewException e, String url);
}
