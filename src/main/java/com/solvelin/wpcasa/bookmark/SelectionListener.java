package com.solvelin.wpcasa.bookmark;

/**
 * Host callbacks for entering multi-select and for selection count changes.
 */
public interface SelectionListener {
    void onMultiSelectChanged(int action);

    /**
     * number of items selected
     *
     */
    void onSelectionCountChanged(int count);
}
