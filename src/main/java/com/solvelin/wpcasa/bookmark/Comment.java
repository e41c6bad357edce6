package com.solvelin.wpcasa.bookmark;

import java.io.Serializable;

/**
 * One comment of a wallpaper as the comment list shows it; date is the already formatted time.
 */
class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	final String comment;
	final String date;
	final String username;
	final String avatar;

	Comment(CommentFragment owner, String id, String itemId, String comment, String date,
			String sourceDevice, String userId, String username, String avatar) {
		this.comment = comment;
		this.date = date;
		this.username = username;
		this.avatar = avatar;
	}
}
