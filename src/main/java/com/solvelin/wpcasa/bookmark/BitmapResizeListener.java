/*
 * Callback taking a target width and height to resize a bitmap.
 */
package com.solvelin.wpcasa.bookmark;

public interface BitmapResizeListener {
	void resizeBitmap(int width, int height);
}
