/*
 * Holds one collection's values as strings and carries them between Android components as a
 * Parcelable. writeToParcel packs all nine fields into a single string array. CREATOR reads that
 * array back and assigns each field by its position, so the two sides must keep the same order.
 */
package com.solvelin.wpcasa.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One collection as listed by the collection endpoints. Every value is kept as text.
 */
public class Collection implements Parcelable {

	private String id;
	private String userId;
	private String authorName;
	private String title;
	private String pubTime;
	private String thumbVersion;
	private String coverName;
	private String thumbName;
	private String itemCount;

	public Collection() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public void setThumbVersion(String thumbVersion) {
		this.thumbVersion = thumbVersion;
	}

	/** The file name of the cover in the My collections list. */
	public String getCoverName() {
		return coverName;
	}

	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}

	/** The file name of the thumbnail in the collection grids. */
	public String getThumbName() {
		return thumbName;
	}

	public void setThumbName(String thumbName) {
		this.thumbName = thumbName;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	@Override
	public int describeContents() {
		// No flags are reported because the parcel carries only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The array order differs from the field order: itemCount sits at index 6, before
		// coverName and thumbName. createFromParcel reads the same indices, so a reorder here must
		// be matched there or values land in the wrong fields.
		out.writeStringArray(new String[] { id, userId, authorName, title, pubTime, thumbVersion, itemCount, coverName, thumbName });
	}

	public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
		@Override
		public Collection createFromParcel(Parcel in) {
			// The array is expected to hold at least nine entries in the order written above; a
			// shorter one makes the index reads below throw.
			String[] s = in.createStringArray();
			Collection c = new Collection();
			c.id = s[0];
			c.userId = s[1];
			c.authorName = s[2];
			c.title = s[3];
			c.pubTime = s[4];
			c.thumbVersion = s[5];
			c.itemCount = s[6];
			c.coverName = s[7];
			c.thumbName = s[8];
			return c;
		}

		@Override
		public Collection[] newArray(int size) {
			return new Collection[size];
		}
	};
}
