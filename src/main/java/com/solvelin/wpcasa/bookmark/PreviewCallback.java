package com.solvelin.wpcasa.bookmark;

/**
 * Callback interface for user actions
 *
 */
public interface PreviewCallback {
    /** User tapped on the preview screen. */
    void onSingleTap();

    /**
     * Asks the host to show or hide its controls.
     */
    void setControlsVisible(boolean visible);
}
