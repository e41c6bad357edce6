package com.solvelin.wpcasa.bookmark;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The preview pager; it knows the image view of the page currently shown.
 */
public class ImageViewPager extends ViewPager {
	private PreviewImageView currentZoomImage;

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomImageView(PreviewImageView view) {
		currentZoomImage = view;
	}

	public PreviewImageView getCurrentZoomImage() {
		return currentZoomImage;
	}
}
