package com.solvelin.wpcasa.data.comment.model;

import com.solvelin.wpcasa.cache.CommentItem;

/**
 * A cell of the thumbnail feeds (community uploads, crops, users' bookmarks).
 */
public class ThumbCommentItem extends CommentItem {

	private static final long serialVersionUID = 1L;

	public ThumbCommentItem(String id, String thumbUrl, String imageUrl, String userId,
			String comment, String username, String date, String avatarUrl) {
		super(id, thumbUrl, imageUrl, userId, comment, username, date, avatarUrl);
	}
}
