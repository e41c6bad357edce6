package com.solvelin.wpcasa.comment;

import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.wpcasa.util.ProfileImage;

/**
 * Holds the views of one comment cell so they are looked up only once.
 */
class CommentViewHolder {
	ImageView gridImage;
	ProfileImage avatar;
	TextView comment;
	TextView username;
	TextView datetime;

	final CommentListAdapter adapter;

	CommentViewHolder(CommentListAdapter adapter) {
		this.adapter = adapter;
	}
}
