package com.solvelin.wpcasa.util;

import android.util.DisplayMetrics;
import android.util.Log;

import com.solvelin.wpcasa.lib.FileSizeUtils;
import com.solvelin.wpcasa.lib.WallpaperMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * Sizes are {width, height} pairs. The pick methods return these shared static arrays themselves,
 * not copies.
 */
public class WallpaperSizes {
	static final int[] sizeQvga = new int[] { 480, 320 };
	static final int[] sizeWsvga = new int[] { 1200, 1024 };
	static final int[] sizeAndroid = new int[] { 960, 854 };
	static final int[] sizeAndroidN1 = new int[] { 960, 800 };
	/**
	 * Its width is the lower bound for the "normal" target type
	 */
	static final int[] sizeNarrow = new int[] { 480, 400 };
	public static final int[] sizeWide = new int[] { 1920, 1200 };
	public static final int[] sizeHd = new int[] { 1920, 1080 };
	
	public static final int[] sizeVga = new int[] { 640, 480 };
	public static final int[] sizeSvga = new int[] { 800, 600 };
	public static final int[] sizeXga = new int[] { 1024, 768 };
	public static final int[] sizeSxga = new int[] { 1280, 1024 };
	public static final int[] sizeUxga = new int[] { 1600, 1200 };
	public static final int[] sizeQxga = new int[] { 3200, 2400 };
	
	
	/** 
	 * Returns the build mode according to the desired target width/height and the size of the image which is already available.
	 * Build mode 1 builds the URL with the target size, build mode 2 uses the image as is.
	 * @param targetType The target type in question
	 * @param targetWidth
	 * @param targetHeight
	 * @param message	WallpaperMessage
	 * @return	Build mode.
	 */
	public static int resolveBuildMode(String targetType, int targetWidth, int targetHeight, WallpaperMessage message) {
		// Mode 1 inserts the target size into the URL and mode 2 uses the image as is. With a zero
		// dimension or a null message, only "normal" gets mode 1. targetType must not be null.
		int buildMode = 2;
		if (targetWidth != 0 && targetHeight != 0 && message != null) {
			int buildSource = message.getBuildSource(targetType);
			// && binds tighter than ||, so this is mode 2 when the original matches exactly, or
			// when the build source image already has the target size.
			if (message.getWidth() == targetWidth
					&& message.getHeight() == targetHeight
					|| message.isSourceSize(buildSource,
									targetWidth, targetHeight)) {
				buildMode = 2;
			} else {
				buildMode = 1;
			}
		} else {
			if (targetType
					.equals("normal")) {
				buildMode = 1;
			} else {
				buildMode = 2;
			}
		}
		return buildMode;
	}

	/**
	 * Returns the Target Type of the given size
	 * @param targetWidth
	 * @param targetHeight
	 * @return the Target Type String for the given width and height
	 */
	public static String targetTypeFor(int targetWidth, int targetHeight) {
		// Only exact sizes match. Any other size, including the android lower bounds used by
		// matchesType, gives "".
		String targetType = "";
		if (isVga(targetWidth, targetHeight)
				|| isSvga(targetWidth, targetHeight)
				|| isXga(targetWidth, targetHeight)
				|| isSxga(targetWidth, targetHeight)
				|| isUxga(targetWidth, targetHeight)
				|| isQxga(targetWidth, targetHeight)) {
			targetType = "normal";
		} else if (sameSize(sizeAndroid, targetWidth, targetHeight)) {
			targetType = "android";
		} else if (sameSize(sizeAndroidN1, targetWidth, targetHeight)) {
			targetType = "android_n1";
		} else if (sameSize(sizeWsvga, targetWidth, targetHeight)) {
			targetType = "android_wsvga";
		} else if (isWide(targetWidth, targetHeight)) {
			targetType = "wide";
		} else if (isHd(targetWidth, targetHeight)) {
			targetType = "hd";
		}

		return targetType;
	}

	/**
	 * Return the image thumbnail URL according to the desired target size
	 * @param message	WallpaperMessage	
	 * @param targetWidth
	 * @param targetHeight
	 * @param buildMode		The buildMode to use.
	 *                      Use -1 to compute the buildMode from the target size.
	 * @return the Image Thumbnail URL String
	 */
	public static String buildThumbImageUrl(final WallpaperMessage message, int targetWidth, int targetHeight, int buildMode ) {

		String url = null;
		String targetType = targetTypeFor(targetWidth, targetHeight);
		String baseUrl = null;
		String sizeUrl = null;
		// Unlike resolveBuildMode, message must not be null here.
		int buildSource = message.getBuildSource(targetType);
		int buildPreference = resolveBuildMode(targetType, targetWidth, targetHeight, message);
		// -1 keeps the computed mode; any other value replaces it unchecked.
		if(buildMode != -1) {
			buildPreference =  buildMode;
			Log.d("ImagePathBuilder", "buildThumbImageUrl(): override the build_mode to: = " + buildPreference);
		}
		else{
			buildMode = buildPreference;
		}

		// An exact match with the original size wins over buildSource. A non-empty direct thumb
		// URL is returned as is, whatever the build mode.
		if(message.getWidth() == targetWidth && message.getHeight() == targetHeight ) {
			if(!TextUtils.isEmpty(message.getOriginalUrl())){
				//using a provided url for dense thumb.
				url = message.getOriginalUrl();
				return url;
			}
			baseUrl = message.getOrigBaseUrl();
			sizeUrl = message.getOrigSizeUrl();

		} else if (buildSource == 1) {
			baseUrl = message.getOrigBaseUrl();
			sizeUrl = message.getOrigSizeUrl();
		} else if (buildSource == 2) {
			baseUrl = message.getMediumBaseUrl();
			sizeUrl = message.getMediumSizeUrl();
		} else if (buildSource == 3) {
			//Urls for large
			baseUrl = message.getLargeBaseUrl();
			sizeUrl = message.getLargeSizeUrl();
		}

		// With a build source other than 1 to 3, or a null part, url stays null rather than "".
		if(baseUrl != null && sizeUrl != null) {

			if (buildPreference == 1) {
				// Width and height are joined by "x": base "b/", 960 x 854 and size "_s" give
				// "b/960x854_s.jpg".
				url = baseUrl + targetWidth + "x" + targetHeight + sizeUrl + ".jpg";
			} else if (buildPreference == 2) {
				url = baseUrl + sizeUrl + ".jpg";
			} else {
				url = ""; // Return empty string to prevent crashes
			}
			Log.d("ImagePathBuilder","buildThumbImageUrl(): targetType [" + targetType + "] / build_mode [" + buildPreference + "] / build_source [" + buildSource + "]. For targetWidth/Height: " + targetWidth + " X "	+ targetHeight);
			Log.d("ImagePathBuilder", "url: " + url);
		}

		return url;
	}
	
	/**
	 * Returns a List of all the sizes that may be used.
	 * @param message	WallpaperMessage
	 * @param sizes	the list of exists size
	 * @return the sizes that are not in the given list yet
	 */
	public static List getCandidateSizes(WallpaperMessage message, List<ArrayList<Integer>> sizes) {
		// Returns int[] entries. sizes holds Integer lists, so each key is converted before
		// contains(), which compares the lists element by element.
		List candidates = new ArrayList();
		int wallpaperWidth = message.getWidth();
		int wallpaperHeight = message.getHeight();
		int[] key = new int[] { wallpaperWidth, wallpaperHeight };
		ArrayList<Integer> pkey = FileSizeUtils.toIntegerList(key);
		
		/** add the original size image if the file is not exists */
		if (sizes != null && !sizes.contains(pkey)) {
			candidates.add(key);
		}

		/** add android size image */
		int android_buildSource = message.getBuildSource("android");
		if (android_buildSource != 0 && !(Arrays.equals(key, sizeAndroid))
				&& sizes != null && !sizes.contains(FileSizeUtils.toIntegerList(sizeAndroid))) {
			// Added whenever an android build source exists and the size is not held yet.
			candidates.add(sizeAndroid);
		}
		
		/** add wide size image if the target size not equal to wide size and the file is not exists */
		int[] wideSize = sizeWide;
		ArrayList<Integer> wpwide = FileSizeUtils.toIntegerList(wideSize);
		if (!(Arrays.equals(key, wideSize))
				&& sizes != null && !sizes.contains(wpwide)) {
			int buildSource = message.getBuildSource("wide");
			if (buildSource != 0) {
				// Added only when the source image is exactly the target size. Unknown sources
				// give {0, 0}, which never matches.
				int[] sourceSize = sizeFromSource(buildSource, message);
				if ((sourceSize[0] == wideSize[0])
						&& (sourceSize[1] == wideSize[1])) {
					candidates.add(wideSize);
				}
			}
		}
		
		int[] hdSize = sizeHd;
		ArrayList<Integer> wphd = FileSizeUtils.toIntegerList(hdSize);
		if (!(Arrays.equals(key, hdSize))
				&& sizes != null && !sizes.contains(wphd)) {
			int buildSource = message.getBuildSource("hd");
			if (buildSource != 0) {
				int[] sourceSize = sizeFromSource(buildSource, message);
				if ((sourceSize[0] == hdSize[0])
						&& (sourceSize[1] == hdSize[1])) {
					candidates.add(hdSize);
				}
			}
		}
		
		message.getBuildSource("normal");
		
		return candidates;
	}

	private static boolean isVga(int targetWidth, int targetHeight) {
		return sameSize(sizeVga, targetWidth, targetHeight);
	}

	private static boolean isSvga(int targetWidth, int targetHeight) {
		return sameSize(sizeSvga, targetWidth, targetHeight);
	}

	private static boolean isXga(int targetWidth, int targetHeight) {
		return sameSize(sizeXga, targetWidth, targetHeight);
	}
	
	private static boolean isSxga(int targetWidth, int targetHeight) {
		return sameSize(sizeSxga, targetWidth, targetHeight);
	}
	
	private static boolean isUxga(int targetWidth, int targetHeight) {
		return sameSize(sizeUxga, targetWidth, targetHeight);
	}
	
	private static boolean isQxga(int targetWidth, int targetHeight) {
		return sameSize(sizeQxga, targetWidth, targetHeight);
	}

	/**
	 * The android checks are lower bounds on both sides, unlike the exact matches above.
	 */
	private static boolean isAndroidWsvga(int targetWidth, int targetHeight) {
		return targetWidth >= sizeWsvga[0] && targetHeight >= sizeWsvga[1];
	}

	private static boolean isAndroid(int targetWidth, int targetHeight) {
		return targetWidth >= sizeAndroid[0] && targetHeight >= sizeAndroid[1];
	}

	private static boolean isAndroidN1(int targetWidth, int targetHeight) {
		return targetWidth >= sizeAndroidN1[0] && targetHeight >= sizeAndroidN1[1];
	}
	
	private static boolean isWide(int targetWidth, int targetHeight) {
		return sameSize(sizeWide, targetWidth, targetHeight);
	}

	private static boolean isHd(int targetWidth, int targetHeight) {
		return sameSize(sizeHd, targetWidth, targetHeight);
	}

	/**
	 * Check a pair of width and height to see if they fit the
	 * given target type.
	 * 
	 * @param targetType
	 *            the target type
	 * @param targetWidth
	 *            the width
	 * @param targetHeight
	 *            the height
	 * @return true if the size fits the target type
	 */
	public static boolean matchesType(String targetType, int targetWidth,
			int targetHeight) {
		if (targetType.equals("android_wsvga")) {
			return isAndroidWsvga(targetWidth, targetHeight);
		} else if (targetType.equals("android")) {
			return isAndroid(targetWidth, targetHeight);
		} else if (targetType.equals("android_n1")) {
			return isAndroidN1(targetWidth, targetHeight);
		} else if (targetType.equals("normal")) {
			// Only the width counts, and it must be strictly wider than 480. Height is ignored.
			return targetWidth > sizeNarrow[0];
		} else if (targetType.equals("wide")) {
			return isWide(targetWidth, targetHeight);
		} else if (targetType.equals("hd")) {
			return isHd(targetWidth, targetHeight);
		}
		// Unknown types, including "", never match. targetType must not be null.
		return false;
	}
	
	/**
	 * Returns true if the width and height match the given size
	 * 
	 * @param size
	 * @param targetWidth
	 * @param targetHeight
	 * @return
	 */
	private static boolean sameSize(int[] size, int targetWidth,
			int targetHeight) {
		// A null array or one without exactly two entries never matches.
		if (size == null || size.length != 2) {
			return false;
		}
		if (targetWidth == size[0] && targetHeight == size[1]) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the size of the image of the given build source
	 * 
	 * @param buildSource   
	 * @param message	WallpaperMessage
	 * @return the size of the image of the build source
	 */
	public static int[] sizeFromSource(int buildSource, final WallpaperMessage message) {
		// An unknown build source gives {0, 0}.
		int[] size = new int[2];
		if (buildSource == 1) {
			size[0] = message.getWidth();
			size[1] = message.getHeight();
		} else if (buildSource == 2) {
			size[0] = message.getChild1Width();
			size[1] = message.getChild1Height();
		} else if (buildSource == 3) {
			size[0] = message.getChild2Width();
			size[1] = message.getChild2Height();
		}
		return size;
	}

	/**
	 * Determines the wallpaper target size for the specified display.
	 * If the target size isn't known, then null is returned.
	 *
	 * @param metrics	display
	 * @param message	WallpaperMessage
	 * @return the wallpaper target size for the specified display, of null if not found
	 */
	public static int[] pickSizeForDisplay(final DisplayMetrics metrics, final WallpaperMessage message) {
		// Example: a 480 x 854 screen targets 960 x 854, which is android. A 720 x 1280 screen
		// targets 1440 x 1280, which is android_wsvga.
		final int screenWidth = metrics.widthPixels;
		final int screenHeight = metrics.heightPixels;

		// The target is twice the screen width.
		final int targetWidth = screenWidth * 2;
		final int targetHeight = screenHeight;

		int[] size = sizeVga;

		// Largest bounds first. 960 x 854 also passes the android_n1 check, so reordering changes
		// the result. Both remaining branches give VGA.
		if (WallpaperSizes.matchesType("android_wsvga", targetWidth, targetHeight)) {
			size = WallpaperSizes.sizeWsvga;
		} else if (WallpaperSizes.matchesType("android", targetWidth, targetHeight)) {
			size = WallpaperSizes.sizeAndroid;
		} else if (WallpaperSizes.matchesType("android_n1", targetWidth, targetHeight)) {
			size = WallpaperSizes.sizeAndroidN1;
		} else if (WallpaperSizes.matchesType("normal", targetWidth, targetHeight)) {
			size = WallpaperSizes.sizeVga;
		} else {
			size = WallpaperSizes.sizeVga;
		}


		// VGA maps to "normal", so type is always one of the four types handled below.
		String type = WallpaperSizes.targetTypeFor(size[0], size[1]);

		// Fall back to another size if the target type has no build source
		if (message.getBuildSource(type) == 0) {
			// android always targets at least 960 wide, which is over the normal bound, so this
			// falls back to XGA.
			if (type.equals("android")) {
				if (WallpaperSizes.matchesType("normal", targetWidth, targetHeight)) {

					size = WallpaperSizes.sizeXga;
				} else {
                    return size;
				}
			} else if (type.equals("android_n1")) {
				if (message.getBuildSource("android") != 0) {
					size = WallpaperSizes.sizeAndroid;
				} else if (message.getBuildSource("normal") != 0) {
					size = WallpaperSizes.sizeXga;
				} else {
					return null;
				}
			} else if (type.equals("normal")) {
				// Switches to the android size without checking that android has a build source.
				size = WallpaperSizes.sizeAndroid;
			} else if (type.equals("android_wsvga")) {
				if (message.getBuildSource("normal") != 0) {
					size = pickNormalSize("normal", message);
				} else if (message.getBuildSource("android") != 0) {
					size = WallpaperSizes.sizeAndroid;
				} else {
					return null;
				}
			}
		}

		// The returned size may still lack a build source. null comes only from the android_n1 and
		// android_wsvga branches.
		return size;
	}

	/**
	 * Pick the right size to use depending on the size of the image
	 *
	 * @param type
	 *            The target type in question
	 * @param image	WallpaperMessage
	 * @return The size of the image to use
	 */
	public static int[] pickNormalSize(String type, final WallpaperMessage image) {

		// Example: a 1920 x 1080 image gives SXGA, and 1280 x 800 gives XGA. Types other than
		// "normal" give null.
		if (type.equals("normal")) {
			if (image.getWidth() >= WallpaperSizes.sizeSxga[0]
					&& image.getHeight() >= WallpaperSizes.sizeSxga[1]) {
				return WallpaperSizes.sizeSxga;
			} else {
				return WallpaperSizes.sizeXga;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Gets an appropriate size for a given screen size
	 * 
	 * @param width
	 *            the screen width
	 * @param height
	 *            the screen height
	 * @return the size to use
	 */
	public static int[] pickFallbackSize(int width, int height) {
		
		int[] result = null;
		
		// Unlike pickSizeForDisplay, the size is used without doubling. android_wsvga maps to SXGA
		// and android_n1 to the android size.
		if (WallpaperSizes.matchesType("android_wsvga", width, height)) {
			result = WallpaperSizes.sizeSxga;
		} else if (WallpaperSizes.matchesType("android", width, height)) {
			result = WallpaperSizes.sizeAndroid;
		} else if (WallpaperSizes.matchesType("android_n1", width, height)) {
			result = WallpaperSizes.sizeAndroid;
		} else if (WallpaperSizes.matchesType("normal", width, height)) {
			result = WallpaperSizes.sizeVga;
		} else {
			result = WallpaperSizes.sizeVga;
		}
		
		return result;
	}
}
