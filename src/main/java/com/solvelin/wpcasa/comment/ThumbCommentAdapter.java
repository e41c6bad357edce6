/*
 * Feeds categories 5, 6 and 8 into the grid from the fragment's gridItems list, which is read live
 * so appended pages show after a notify. getView recycles rows through a ThumbViewHolder tag,
 * binds the text, including the relative time from formatTimeAgo, and starts the thumbnail and
 * avatar loads through the fragment's loaders. In categories 6 and 8 a comment without a usable
 * username is shown as "User" with the login icon.
 */
package com.solvelin.wpcasa.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.data.comment.model.ThumbCommentItem;
import com.solvelin.wpcasa.util.ProfileImage;

class ThumbCommentAdapter extends BaseAdapter {
	final CommentGridFragment fragment;

	public ThumbCommentAdapter(CommentGridFragment parent) {
		this.fragment = parent;
	}

	/**
	 * ArrayList.get throws for a position outside gridItems; the grid passes positions below
	 * getCount.
	 */
	public ThumbCommentItem getComment(int position) {
		return this.fragment.gridItems.get(position);
	}
	
	public int getCount() {
		return this.fragment.gridItems.size();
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
		
		ThumbCommentItem item = this.getComment(position);
		ThumbViewHolder holder = null;
		View v = null;
		
		// A null view means a fresh row with its children looked up once and kept in the tag; a
		// recycled row reuses that holder.
		if (view == null) {
			v = LayoutInflater.from(fragment.getActivity()).inflate(LayoutIds.comment_grid_item, null);
			holder = new ThumbViewHolder(this);
			holder.gridImage = (ImageView) v
					.findViewById(ViewIds.CommentGridImageView);
			holder.avatar = (ProfileImage) v
					.findViewById(ViewIds.CommentAvatarImageView);
			holder.avatar.setOnClickListener(new ThumbAvatarClickListener(this));

			holder.comment = (TextView) v
					.findViewById(ViewIds.CommentCommentTextView);
			holder.username = (TextView) v
					.findViewById(ViewIds.CommentUsernameTextView);
			holder.datetime = (TextView) v
					.findViewById(ViewIds.CommentDatetimeTextView);
			v.setTag(holder);
		} else {
			v = view;
			holder = (ThumbViewHolder)v.getTag();
		}

		// Every field is bound again because recycled rows keep the previous item's values.
		holder.avatar.setUserId(item.getUserId());
		holder.comment.setText(item.getComment());
		holder.username.setText(item.getUsername());
		holder.datetime.setText(this.fragment.formatTimeAgo(item.getDate()));

		v.post(new ThumbPostRunnable(this, holder));
		parent.setClickable(true);

		this.fragment.thumbLoader.loadImage(item.getImageUrl(), holder.gridImage);
		this.fragment.avatarLoader.loadImage(item.getAvatarUrl(), holder.avatar);

		// An empty or "0" username shows "User" and the login icon. This runs after the avatar
		// load has started, and openProfile likewise ignores user id "0".
		if (this.fragment.gridCategory == 6 || this.fragment.gridCategory == 8) {
			String u = item.getUsername();
			if (u.equals("") || u.equals("0")) {
				holder.username.setText("User");
				holder.avatar.setImageResource(DrawableResources.ic_action_login);
			}
		}

		return v;
	}
}
