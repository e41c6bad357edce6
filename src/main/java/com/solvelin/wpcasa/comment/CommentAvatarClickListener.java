package com.solvelin.wpcasa.comment;

import android.view.View;

import com.solvelin.wpcasa.util.ProfileImage;

/**
 * Opens the profile of the user whose avatar was tapped. The id is read from the view, which the
 * adapter rebinds on every getView.
 */
class CommentAvatarClickListener implements View.OnClickListener {
	final CommentListAdapter adapter;

	CommentAvatarClickListener(CommentListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.openProfile(((ProfileImage) v).getUserId());
	}
}
