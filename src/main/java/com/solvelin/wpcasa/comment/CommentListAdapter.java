/*
 * Feeds the list-model comment categories into the grid from the fragment's items list, which is
 * read live on each call, so appended pages show after notifyDataSetChanged. getView inflates
 * comment_grid_item only for a new row and keeps its child views in a CommentViewHolder tag. It
 * then fills the text, including the relative time from formatTimeAgo, and starts both image loads
 * through the fragment's loaders.
 */
package com.solvelin.wpcasa.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.cache.CommentItem;
import com.solvelin.wpcasa.util.ProfileImage;

class CommentListAdapter extends BaseAdapter {
	final CommentGridFragment fragment;

	public CommentListAdapter(CommentGridFragment parent) {
		this.fragment = parent;
	}

	/**
	 * ArrayList.get throws for a position outside items; the grid passes positions below getCount.
	 */
	public CommentItem getComment(int position) {
		return this.fragment.items.get(position);
	}
	
	public int getCount() {
		return this.fragment.items.size();
	}

	public Object getItem(int position) {
		return this.getComment(position);
	}

	/**
	 * Ids are just positions, not comment ids.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		CommentItem item = this.getComment(position);
		CommentViewHolder holder = null;
		View v = null;
		
		// A null view means a fresh row: inflate it, look up each child once and store them in the
		// tag. A recycled row reuses the holder from its tag.
		if (view == null) {
			v = LayoutInflater.from(fragment.getActivity()).inflate(LayoutIds.comment_grid_item, null);
			holder = new CommentViewHolder(this);
			holder.gridImage = (ImageView) v
					.findViewById(ViewIds.CommentGridImageView);
			holder.avatar = (ProfileImage) v
					.findViewById(ViewIds.CommentAvatarImageView);
			holder.avatar.setOnClickListener(new CommentAvatarClickListener(this));

			holder.comment = (TextView) v
					.findViewById(ViewIds.CommentCommentTextView);
			holder.username = (TextView) v
					.findViewById(ViewIds.CommentUsernameTextView);
			holder.datetime = (TextView) v
					.findViewById(ViewIds.CommentDatetimeTextView);
			v.setTag(holder);
		} else {
			v = view;
			holder = (CommentViewHolder)v.getTag();
		}

		// Every field is bound again on each call, because a recycled row still holds the previous
		// item's values.
		holder.avatar.setUserId(item.getUserId());
		holder.comment.setText(item.getComment());
		holder.username.setText(item.getUsername());
		holder.datetime.setText(this.fragment.formatTimeAgo(item.getDate()));

		v.post(new CommentPostRunnable(this, holder));
		parent.setClickable(true);

		// Uses the loaders onCreate built before the adapter existed.
		this.fragment.thumbLoader.loadImage(item.getImageUrl(), holder.gridImage);
		this.fragment.avatarLoader.loadImage(item.getAvatarUrl(), holder.avatar);

		return v;
	}
}
