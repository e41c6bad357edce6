/*
 * A holder for one category row that can be passed in an Intent or Bundle as a Parcelable. Every
 * field is a string, including the item count. Callers tell a leaf, a level still to fetch and an
 * inline child list apart by the value of subcategory.
 */
package com.solvelin.wpcasa.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a category list. subcategory is "" for a leaf, "0" for a level to fetch, or the JSON
 * array of the child categories.
 */
public class Category implements Parcelable {

	private String id;
	private String name;
	private String localizedName;
	private String subcategory;
	private String subtitle;
	/**
	 * Stored as text, not as a number.
	 */
	private String itemCount;
	private String thumbUrl;

	public Category() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public String getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each field, null included, is written with writeString. createFromParcel reads them back
		// in this same seven-field order, from id to thumbUrl.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(localizedName);
		dest.writeString(subcategory);
		dest.writeString(subtitle);
		dest.writeString(itemCount);
		dest.writeString(thumbUrl);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel in) {
			// Fields are set directly rather than through the setters. Reading in a different
			// order would silently swap values, such as name and subtitle.
			Category c = new Category();
			c.id = in.readString();
			c.name = in.readString();
			c.localizedName = in.readString();
			c.subcategory = in.readString();
			c.subtitle = in.readString();
			c.itemCount = in.readString();
			c.thumbUrl = in.readString();
			return c;
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
