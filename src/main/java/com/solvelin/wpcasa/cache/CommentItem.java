package com.solvelin.wpcasa.cache;

/**
 * A wallpaper as it appears in a community feed: the item plus who posted it, when, and the
 * comment text. The id is the wallpaper's id, so the preview can look the item up.
 */
public class CommentItem extends WallpaperItem {

	private static final long serialVersionUID = 1L;

	private final String userId;
	private final String comment;
	private final String username;
	private final String date;
	private final String avatarUrl;

	public CommentItem(String id, String thumbUrl, String imageUrl, String userId,
			String comment, String username, String date, String avatarUrl) {
		super(id, thumbUrl, imageUrl);
		this.userId = userId;
		this.comment = comment;
		this.username = username;
		this.date = date;
		this.avatarUrl = avatarUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getComment() {
		return comment;
	}

	public String getUsername() {
		return username;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getDate() {
		return date;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
