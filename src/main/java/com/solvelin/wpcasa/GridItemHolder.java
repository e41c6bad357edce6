/*
 * Holds the thumbnail, title and count views of one grid cell, so a recycled cell is rebound
 * without repeated findViewById lookups.
 */
package com.solvelin.wpcasa;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * connected to {@link CatListFragment}
 */
class GridItemHolder {

    final CatListAdapter adapter;

    ImageView thumb;
    TextView title;
    TextView count;

    GridItemHolder(CatListAdapter adapter) {
        this.adapter = adapter;
    }

}
