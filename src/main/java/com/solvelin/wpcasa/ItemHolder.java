/*
 * Holds the layout, image, title, subtitle and count views of one list row, together with the
 * CatListAdapter it belongs to.
 */
package com.solvelin.wpcasa;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemHolder {
	
	final CatListAdapter adapter;
	RelativeLayout layout;
	ImageView image;
	TextView title;
	TextView subtitle;
	TextView count;
	
	ItemHolder(CatListAdapter adapter) {
		this.adapter = adapter;
	}
}
