/*
 * Callbacks asking the host to fetch pages and reporting scroll positions.
 */
package com.solvelin.wpcasa.bookmark;

public interface PageLoadListener {
    void onLoadPage(int page);

    void onScrollIdle(int category, int position, String itemId);
}
