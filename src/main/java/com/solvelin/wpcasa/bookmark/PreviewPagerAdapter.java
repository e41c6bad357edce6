/*
 * Feeds the preview pager one PreviewImageFragment per entry in activity.wallpapers, reading the
 * list on each call so the count and items follow its current contents. The base class saves and
 * restores fragment state; these overrides release images on removal, force some pages to be
 * rebuilt, refresh each fragment's item and hand the visible image view to the pager for zooming.
 */
package com.solvelin.wpcasa.bookmark;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

class PreviewPagerAdapter extends FragmentStatePagerAdapter {
	final BookmarkPreviewActivity activity;
	
	public PreviewPagerAdapter(BookmarkPreviewActivity activity,
			FragmentManager fragmentManager) {
		super(fragmentManager);
		
		this.activity = activity;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((PreviewImageFragment) object).releaseImage();
		// The image is released before the base class removes the fragment, so pages leaving the
		// pager free their image first.
		super.destroyItem(container, position, object);
	}
	
	
	@Override
	public int getCount() {
		return activity.wallpapers.size();
	}

	@Override
	public Fragment getItem(final int position) {
		return PreviewImageFragment.newInstance(
						activity.wallpapers.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		if(object instanceof PreviewImageFragment) {
				String itemId = ((PreviewImageFragment) object).getItemId();
				String imageUrl = ((PreviewImageFragment) object).getImageUrl();
				// Placeholder, full-size or retried items must be recreated
				if(itemId.equals("-1")
						|| ((PreviewImageFragment) object).isFullSize()
						|| activity.retryRecord.contains(imageUrl)) {
					// POSITION_NONE makes the pager destroy and rebuild this page on the next data
					// change, while other pages keep the base class answer.
					return POSITION_NONE;
				}
			}
		return super.getItemPosition(object);
	}
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PreviewImageFragment f = (PreviewImageFragment) super.instantiateItem(
				container, position);
		// Fragments restored from saved state skip getItem, so the current list entry is pushed
		// into the fragment every time.
		f.setItem(activity.wallpapers.get(position));
		return f;
	}
	

	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		super.setPrimaryItem(container, position, object);
		if(object instanceof PreviewImageFragment) {
			PreviewImageView imgView = ((PreviewImageFragment) object).getImageView();
			// Runs whenever the current page changes, so zoom handling always targets the visible
			// page's image view.
			activity.imagePager.setZoomImageView(imgView);
		}
	}

}
