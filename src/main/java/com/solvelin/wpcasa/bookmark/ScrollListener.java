/*
 * Callback reporting the grid's scroll position in blocks of fifty items.
 */
package com.solvelin.wpcasa.bookmark;

public interface ScrollListener {
    void onScrollOffset(int offset);
}
