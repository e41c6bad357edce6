/*
 * Holds a grid cell's image and checkbox, so recycled cells skip repeated view lookups.
 */
package com.solvelin.wpcasa.bookmark;

import android.widget.CheckBox;
import android.widget.ImageView;

class ThumbViewHolder {
    ImageView thumb;
    CheckBox checkBox;

    final ThumbGridAdapter adapter;

    ThumbViewHolder(ThumbGridAdapter adapter) {
        this.adapter = adapter;
    }

}
