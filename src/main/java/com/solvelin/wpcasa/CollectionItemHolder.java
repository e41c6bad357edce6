package com.solvelin.wpcasa;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one grid cell in the view's tag.
 */
class CollectionItemHolder {

	final CollectionAdapter2 owner;
	ImageView thumb;
	TextView title;
	TextView pubTime;

	CollectionItemHolder(CollectionAdapter2 owner) {
		this.owner = owner;
	}
}
