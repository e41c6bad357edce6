/*
 * Holds the parsed details of one wallpaper and carries them between screens as a Parcelable. For
 * each of the three sources (original, child 1, child 2) the getters return a base URL from its
 * path and a size URL from its hash. getBuildSource and isSourceSize decide which of those sources
 * a requested size can be built from. writeToParcel flattens the fields into two arrays plus the
 * thumb array in a fixed order, and CREATOR reads them back by index, so the two must always
 * change together.
 */
package com.solvelin.wpcasa.lib;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvelin.wpcasa.util.WallpaperSizes;

/**
 * Details of one wallpaper: the original (entry), its two smaller copies (child 1, also read as
 * the medium size, and child 2, the large size) and the prebuilt thumb URLs 1 to 4. A size built
 * from a source image is baseUrl + width + height + sizeUrl + ".jpg"; the source itself is
 * baseUrl + sizeUrl + ".jpg", where baseUrl is the source's path and sizeUrl its hash.
 */
public class WallpaperMessage implements Parcelable {

	private String title;
	private String description;
	private String date;
	private String entryPath;
	private String entryFilename;
	private String id;
	private String entryHash;
	private String entryType;
	private int width;
	private int height;
	private int fileSize;
	private int entryDownloads;
	private String thumbTypes;
	private String child1Id;
	private String child1Type;
	private String child1Path;
	private String child1Hash;
	private int child1Width;
	private int child1Height;
	private String child2Id;
	private String child2Type;
	private String child2Path;
	private String child2Hash;
	private int child2Width;
	private int child2Height;
	private String originalUrl;
	/**
	 * Indexed by thumb number 1 to 4, so the number is the index; the setters never fill slot 0
	 * and getThumbUrl never reads it.
	 */
	private String[] thumbUrls = new String[5];

	public WallpaperMessage() {
	}

	/**
	 * 1 (original), 2 (child 1) or 3 (child 2): the first source, smallest first, whose size
	 * fits targetType as WallpaperSizes.matchesType decides; 0 when none fits.
	 */
	public int getBuildSource(String targetType) {
		// Child 1 is checked before child 2 and the original. If matchesType accepts both children
		// for the type, the result is 2.
		if (WallpaperSizes.matchesType(targetType, child1Width, child1Height)) {
			return 2;
		} else if (WallpaperSizes.matchesType(targetType, child2Width, child2Height)) {
			return 3;
		} else if (WallpaperSizes.matchesType(targetType, width, height)) {
			return 1;
		}
		// 0 when none of the three stored sizes matches the type.
		return 0;
	}

	/**
	 * True only when both numbers equal the size sizeFromSource reports for that source; 1080 by
	 * 1920 against a 1920 by 1080 target is false.
	 */
	public boolean isSourceSize(int buildSource, int targetWidth, int targetHeight) {
		int[] size = WallpaperSizes.sizeFromSource(buildSource, this);
		return size[0] == targetWidth && size[1] == targetHeight;
	}

	/**
	 * Base and size URLs come in pairs: the original from entryPath and entryHash, medium from
	 * child 1's path and hash, large from child 2's.
	 */
	public String getOrigBaseUrl() {
		return entryPath;
	}

	public String getOrigSizeUrl() {
		return entryHash;
	}

	public String getMediumBaseUrl() {
		return child1Path;
	}

	public String getMediumSizeUrl() {
		return child1Hash;
	}

	public String getLargeBaseUrl() {
		return child2Path;
	}

	public String getLargeSizeUrl() {
		return child2Hash;
	}

	/** Prebuilt thumb n (1 to 4); 2, 3 and 4 are 1280, 1920 and 2560 wide. */
	public String getThumbUrl(int n) {
		// Any n outside 1 to 4, including 0 and 5, gives null instead of indexing the array.
		return n >= 1 && n <= 4 ? thumbUrls[n] : null;
	}

	public String getThumbUrl2() {
		return thumbUrls[2];
	}

	public String getThumbUrl3() {
		return thumbUrls[3];
	}

	public String getThumbUrl4() {
		return thumbUrls[4];
	}

	public void setThumbUrl1(String url) {
		thumbUrls[1] = url;
	}

	public void setThumbUrl2(String url) {
		thumbUrls[2] = url;
	}

	public void setThumbUrl3(String url) {
		thumbUrls[3] = url;
	}

	public void setThumbUrl4(String url) {
		thumbUrls[4] = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEntryPath() {
		return entryPath;
	}

	public void setEntryPath(String entryPath) {
		this.entryPath = entryPath;
	}

	public String getEntryFilename() {
		return entryFilename;
	}

	public void setEntryFilename(String entryFilename) {
		this.entryFilename = entryFilename;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntryHash() {
		return entryHash;
	}

	public void setEntryHash(String entryHash) {
		this.entryHash = entryHash;
	}

	/** The size type of the original, such as "wide" or "hd". */
	public String getEntryType() {
		return entryType;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** In KB. */
	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getEntryDownloads() {
		return entryDownloads;
	}

	public void setEntryDownloads(int entryDownloads) {
		this.entryDownloads = entryDownloads;
	}

	/** Comma list of the prebuilt thumb numbers, such as "2,3,4". */
	public String getThumbTypes() {
		return thumbTypes;
	}

	public void setThumbTypes(String thumbTypes) {
		this.thumbTypes = thumbTypes;
	}

	public String getChild1Id() {
		return child1Id;
	}

	public void setChild1Id(String child1Id) {
		this.child1Id = child1Id;
	}

	public String getChild1Type() {
		return child1Type;
	}

	public void setChild1Type(String child1Type) {
		this.child1Type = child1Type;
	}

	public String getChild1Path() {
		return child1Path;
	}

	public void setChild1Path(String child1Path) {
		this.child1Path = child1Path;
	}

	public String getChild1Hash() {
		return child1Hash;
	}

	public void setChild1Hash(String child1Hash) {
		this.child1Hash = child1Hash;
	}

	public int getChild1Width() {
		return child1Width;
	}

	public void setChild1Width(int child1Width) {
		this.child1Width = child1Width;
	}

	public int getChild1Height() {
		return child1Height;
	}

	public void setChild1Height(int child1Height) {
		this.child1Height = child1Height;
	}

	public String getChild2Id() {
		return child2Id;
	}

	public void setChild2Id(String child2Id) {
		this.child2Id = child2Id;
	}

	public String getChild2Type() {
		return child2Type;
	}

	public void setChild2Type(String child2Type) {
		this.child2Type = child2Type;
	}

	public String getChild2Path() {
		return child2Path;
	}

	public void setChild2Path(String child2Path) {
		this.child2Path = child2Path;
	}

	public String getChild2Hash() {
		return child2Hash;
	}

	public void setChild2Hash(String child2Hash) {
		this.child2Hash = child2Hash;
	}

	public int getChild2Width() {
		return child2Width;
	}

	public void setChild2Width(int child2Width) {
		this.child2Width = child2Width;
	}

	public int getChild2Height() {
		return child2Height;
	}

	public void setChild2Height(int child2Height) {
		this.child2Height = child2Height;
	}

	/** Direct URL of the original-size file; empty when it must be built. */
	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The position in this array fixes the index createFromParcel reads, from 0 for title to
		// 17 for originalUrl. A new field has to go into the same place on both sides.
		out.writeStringArray(new String[] { title, description, date, entryPath, entryFilename,
				id, entryHash, entryType, thumbTypes, child1Id, child1Type, child1Path,
				child1Hash, child2Id, child2Type, child2Path, child2Hash, originalUrl });
		// Ints travel in a second array in the order width, height, fileSize, entryDownloads, then
		// child 1's and child 2's sizes, which are read back as n[0] to n[7].
		out.writeIntArray(new int[] { width, height, fileSize, entryDownloads, child1Width,
				child1Height, child2Width, child2Height });
		// The array is written whole, so slot 0 and any unset slot travel as null and the read
		// side gets an array of the same length.
		out.writeStringArray(thumbUrls);
	}

	public static final Parcelable.Creator<WallpaperMessage> CREATOR = new Parcelable.Creator<WallpaperMessage>() {
		@Override
		public WallpaperMessage createFromParcel(Parcel in) {
			WallpaperMessage m = new WallpaperMessage();
			// A Parcel has no field names, so the string array, the int array and the thumb array
			// must be read in the order they were written.
			String[] s = in.createStringArray();
			m.title = s[0];
			m.description = s[1];
			m.date = s[2];
			m.entryPath = s[3];
			m.entryFilename = s[4];
			m.id = s[5];
			m.entryHash = s[6];
			m.entryType = s[7];
			m.thumbTypes = s[8];
			m.child1Id = s[9];
			m.child1Type = s[10];
			m.child1Path = s[11];
			m.child1Hash = s[12];
			m.child2Id = s[13];
			m.child2Type = s[14];
			m.child2Path = s[15];
			m.child2Hash = s[16];
			m.originalUrl = s[17];
			int[] n = in.createIntArray();
			m.width = n[0];
			m.height = n[1];
			m.fileSize = n[2];
			m.entryDownloads = n[3];
			m.child1Width = n[4];
			m.child1Height = n[5];
			m.child2Width = n[6];
			m.child2Height = n[7];
			// Replaces the default five-slot array with the one that was written.
			m.thumbUrls = in.createStringArray();
			return m;
		}

		@Override
		public WallpaperMessage[] newArray(int size) {
			return new WallpaperMessage[size];
		}
	};
}
