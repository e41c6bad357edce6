/*
 * Caches a grid cell's thumbnail, title and time views so that getView can refill recycled cells
 * without looking the views up again.
 */
package com.solvelin.wpcasa;

import android.widget.ImageView;
import android.widget.TextView;

class CollectionGridItemHolder {

	final CollectionGridAdapter owner;
	ImageView thumb;
	TextView title;
	TextView pubTime;

	CollectionGridItemHolder(CollectionGridAdapter owner) {
		this.owner = owner;
	}
}
