/*
 * Stand-in for the maker's image loading library, written for this project from its callers.
 */
package com.solvelin.image;

/**
 * Told on the main thread after a loaded image has been set on its view.
 */
public interface ImageMeasureListener {

	void toggleVisibility();
}
