package com.solvelin.wpcasa.comment;

import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.wpcasa.util.ProfileImage;

/**
 * Holds the views of one community thumbnail cell so they are looked up only once.
 */
class ThumbViewHolder {
	ImageView gridImage;
	ProfileImage avatar;
	TextView comment;
	TextView username;
	TextView datetime;

	final ThumbCommentAdapter adapter;

	ThumbViewHolder(ThumbCommentAdapter adapter) {
		this.adapter = adapter;
	}
}
