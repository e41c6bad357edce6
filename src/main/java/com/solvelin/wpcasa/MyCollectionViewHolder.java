/*
 * Holds one row's thumbnail, title and count views, so MyCollectionAdapter looks them up once per
 * inflated row rather than on every bind.
 */
package com.solvelin.wpcasa;

import android.widget.ImageView;
import android.widget.TextView;

//////////////////////////////////////////////////
//	VIEWHOLDER
//
class MyCollectionViewHolder {
	ImageView thumbView;
	TextView titleView;
	TextView countView;
	final MyCollectionAdapter adapter;

	MyCollectionViewHolder(MyCollectionAdapter a) {
		adapter = a;
	}
}
