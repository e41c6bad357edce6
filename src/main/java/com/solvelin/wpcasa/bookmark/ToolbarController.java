/*
 * Lets a view ask its host to toggle or hide the toolbar.
 */
package com.solvelin.wpcasa.bookmark;

public interface ToolbarController {
    void toggleVisibility();
    void hideToolbar();
}
