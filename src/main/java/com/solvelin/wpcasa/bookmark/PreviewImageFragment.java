/*
 * Shows one wallpaper as a zoomable page inside BookmarkPreviewActivity, or, for a placeholder
 * item with id "-1", asks the activity for the next page. The item comes from the arguments, from
 * setItem, or from saved state. onCreateView builds the spinner, image view and no-preview text,
 * and onActivityCreated starts the load through the activity's ImageLoader. The image view then
 * reports back through the PreviewCallback methods. Flags kept in saved state stop a recreated
 * fragment from repeating a next-page request.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvelin.image.ImageLoader;
import com.solvelin.image.ImageUtils;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;
import com.solvelin.wpcasa.cache.WallpaperItem;

public class PreviewImageFragment extends Fragment implements PreviewCallback {
	private WallpaperItem wallpaperItem;
	private PreviewImageView imageView;
	private ProgressBar progressBar;	
	private TextView noPreviewText;	
	private ImageLoader imageLoader;	

	private boolean fullSize = false;	

	/**
	 * Guards against a second load request within the same instance.
	 */
	private boolean loadStarted;
	private boolean nextPageRequested;
	/**
	 * Stays true until setItem is called, after which saved state no longer replaces the item set
	 * directly.
	 */
	private boolean restoreItem = true;
	
	public PreviewImageFragment() {		
	}
	
	public static PreviewImageFragment newInstance(WallpaperItem wp) {
		PreviewImageFragment fragment = new PreviewImageFragment();
		Bundle args = new Bundle();
		
		args.putSerializable("wpcasa_data", wp);		
		fragment.setArguments(args);		
		return fragment;
	}
	
	public PreviewImageView getImageView() {
		return this.imageView;
	}
	
	@Override
	public void setControlsVisible(boolean controlsVisible) {
		// When true the image loaded: the spinner is hidden, the zoom button goes to state 2 and
		// the retry record for this URL is cleared. When false only the no-preview text shows.
		if (controlsVisible) {
			progressBar.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.VISIBLE);
			imageView.requestLayout();
			
			if (getActivity() != null && wallpaperItem != null) {
				((BookmarkPreviewActivity)getActivity()).updateZoomButton(2);
				((BookmarkPreviewActivity)getActivity()).removeRetryRecord(wallpaperItem.getImageUrl());
			}
		} else {
			progressBar.setVisibility(View.INVISIBLE);				
			imageView.setVisibility(View.INVISIBLE);
			noPreviewText.setVisibility(View.VISIBLE);				
			noPreviewText.setText(StringResources.note_no_preview_found);
		}
	}
	
	/**
	 * Recycles the shown image and drops the image view.
	 */
	public void releaseImage() {
		// imageView is null afterwards, so getImageView returns null and no other view call may
		// follow.
		ImageUtils.recycle(imageView);
		imageView.setImageDrawable(null);
		imageView = null;
	}
	
	public void setItem(WallpaperItem wp) {
		this.wallpaperItem= wp;
		restoreItem = false;
	}
		
	public String getItemId() {
		// Needs an item to be set; a null item throws.
		return wallpaperItem.getId();
	}
	
	public String getImageUrl() {
		// Returns "" when no item is set.
		return this.wallpaperItem != null ? this.wallpaperItem.getImageUrl() : "";
	}
	
	public boolean isFullSize() {
		return fullSize;
	}

	@Override
	public void onSingleTap() {

		((BookmarkPreviewActivity) getActivity())
				.zoomIn(" view_fullsize_wallpaper_img");

	}
	
	/**
	 * An item with id "-1" asks the activity to load the next page once;
	 * any other item starts loading its image once.
	 */
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		
		super.onActivityCreated(savedState);		
		
		// With no item nothing loads and the spinner stays visible.
		if (wallpaperItem == null)
			return;
		
		
		if (wallpaperItem.getId().equals("-1")) {		
			// nextPageRequested is saved with the instance state, so a recreated fragment does not
			// request the same page twice.
			if (!nextPageRequested) {			
				((BookmarkPreviewActivity)getActivity()).loadNextPage();
				nextPageRequested = true;
			}						
		} else {
					
			if (!loadStarted) {
				loadStarted = true;
				// The cast requires the host to be BookmarkPreviewActivity. onCreateView has
				// already run, so imageView is set.
				imageLoader = ((BookmarkPreviewActivity) getActivity()).getImageLoader();
				
				((BookmarkPreviewActivity)getActivity()).updateZoomButton(1);
				imageLoader.loadImage(wallpaperItem.getImageUrl(), imageView);
			}
			
		}	
	}
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);	
		
		// Reset for each new instance. nextPageRequested is then restored from saved state.
		loadStarted = false;
		nextPageRequested = false;
		
		if (savedState != null) {
			
			// A saved item is applied only when setItem has not supplied one.
			if (restoreItem)
				wallpaperItem = (WallpaperItem) savedState.getSerializable("wpcasa_data");
			
			nextPageRequested = savedState.getBoolean("load_next_page");
		} 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		View view = inflater.inflate(LayoutIds.fragment_zoomimage_layout, container, false);
		
		progressBar = (ProgressBar)view.findViewById(ViewIds.ZoomImageProgressbar);
		progressBar.setVisibility(View.VISIBLE);
		
		imageView = (PreviewImageView) view.findViewById(ViewIds.ZoomImageView);		
		imageView.setPreviewCallback(this);		
		imageView.setVisibility(View.INVISIBLE);
					
		noPreviewText = (TextView)view.findViewById(ViewIds.ZoomImageLoadTextView);			
		noPreviewText.setVisibility(View.INVISIBLE);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
				
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key as the arguments, so both restore paths read one format.
		outState.putSerializable("wpcasa_data", wallpaperItem);		
		outState.putBoolean("load_next_page", nextPageRequested);
	}
	
	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);		
		// The item is read at once so it is available before onCreate; a null bundle throws.
		wallpaperItem = (WallpaperItem)bundle.get("wpcasa_data");

	}

}
