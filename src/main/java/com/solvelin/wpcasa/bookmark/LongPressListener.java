/*
 * Callback for a long press on a grid item, given its id.
 */
package com.solvelin.wpcasa.bookmark;

public interface LongPressListener {
    void onItemLongPressed(String itemId);
}
