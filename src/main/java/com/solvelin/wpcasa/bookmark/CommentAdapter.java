/*
 * Feeds a ListView from the owning CommentFragment's comments list. It reads that list on every
 * call and keeps no copy, so replacing owner.comments and notifying the adapter is enough to show
 * new data. Each row shows the username, date, comment text and an avatar loaded through the
 * fragment's image loader.
 */
package com.solvelin.wpcasa.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.ViewIds;

class CommentAdapter extends BaseAdapter {
		/**
		 * The adapter, records the comments received from the JSON and display
		 * it by the ListView.
		 */
		final CommentFragment owner;

		CommentAdapter (CommentFragment commentFragment) {
			owner = commentFragment;
		}
		public Comment getComment(int index) {
			return owner.comments.get(index);
		}

		@Override
		public int getCount() {
			return owner.comments.size();
		}

		@Override
		public Object getItem(int index) {
			return getComment(index);
		}

		@Override
		public long getItemId(int index) {
			// The position doubles as the id, so ids stay stable only while the list is unchanged.
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup viewGroup) {
			if (view == null) {
				// A recycled row is reused as it is; a new row is inflated, with no parent
				// attached, only when none is given.
				view = LayoutInflater.from(owner.context).inflate(LayoutIds.comment_item_layout, null);
			}
			Comment comment = owner.comments.get(index);
			
			TextView username = (TextView)view.findViewById(ViewIds.ItemUsernameTextView);
			TextView date = (TextView)view.findViewById(ViewIds.ItemCommentTimeTextView);
			TextView content = (TextView)view.findViewById(ViewIds.ItemCommentTextView);
			ImageView userImage = (ImageView)view.findViewById(ViewIds.ItemUserImageView);
			
			username.setText(comment.username);
			date.setText(comment.date);
			content.setText(comment.comment);
			
			owner.imageLoader.loadImage(comment.avatar, userImage);
			
			return view;
		}
	}
