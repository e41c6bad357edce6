/*
 * Image view for wallpaper previews. Its measured height follows the image's aspect ratio, and
 * gestures go to a PreviewGestureListener first. A PreviewCallback is told to show controls once a
 * bitmap or resource with positive intrinsic width is set, which also marks the image as loaded.
 * It is told to hide them when the tag is set to the string "fetch_null". The callback must be set
 * before those calls in order to receive them.
 */
package com.solvelin.wpcasa.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose measured height follows the image's aspect ratio. It tells callback when an
 * image with a positive width has been set.
 */
public class PreviewImageView extends ImageView {
    
    PreviewCallback callback;
    private boolean imageLoaded;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector gestureDetector;

    public PreviewImageView(final Context context) {
        super(context);
        gestureListener = new PreviewGestureListener(this);
        initView();
    }

    public PreviewImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        gestureListener = new PreviewGestureListener(this);
        initView();
    }

    public PreviewImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        gestureListener = new PreviewGestureListener(this);
        initView();
    }

    private void initView() {
        imageLoaded = false;
        // The gesture detector is skipped in the layout editor, so it exists only at run time.
        if (!isInEditMode()) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }
    
    public boolean isImageLoaded () {
    	return imageLoaded;
    }

    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Use the image's aspect ratio to set view's height.
        if (getDrawable() != null) {
            float imageRatio = ((float) getDrawable().getIntrinsicWidth())
                    / ((float) getDrawable().getIntrinsicHeight());
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            float viewRatio = (float) widthSize / heightSize;
            // Worked example: a 1000x500 image has a ratio of 2.0, and a 600x600 spec has a view
            // ratio of 1.0, so the height becomes 600*500/1000 = 300. A taller image such as
            // 500x1000 (ratio 0.5) keeps the full 600x600 spec.
            if (imageRatio >= viewRatio) {
                setMeasuredDimension(widthSize, (int)
                        (widthSize * (((float) getDrawable().getIntrinsicHeight()) / getDrawable().getIntrinsicWidth())));
            } else {
                setMeasuredDimension(widthSize, heightSize);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The gesture detector gets the event first; the default ImageView handling runs only when
    	// the detector does not consume it.
    	return (gestureDetector.onTouchEvent(event) || super.onTouchEvent(event));
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
    	super.setImageBitmap(bm);
    	if (getDrawable() != null) {
    		if (getDrawable().getIntrinsicWidth() > 0) {
    			// The constructors set imageLoaded to false, and from then on it is only ever set
    			// to true, here and in setImageResource.
    			imageLoaded = true;
    			if (callback!=null) callback.setControlsVisible(true);
    	    }
    	}
    }
    
    @Override
    public void setImageResource(int resId) {
    	super.setImageResource(resId);
    	if (getDrawable() != null) {
    		if (getDrawable().getIntrinsicWidth() > 0) {
    			imageLoaded = true;
    			if (callback!=null) callback.setControlsVisible(true);
    	    }
    	}
    }
    
    public void setPreviewCallback(PreviewCallback cb) {
    	this.callback = cb;
    }
    
    @Override
    public void setTag(Object tag) {
    	super.setTag(tag);
    	if (tag!=null) {
    		if ((tag instanceof String) && ((String)tag).equals("fetch_null")) {
    			if (callback!=null) {
    				callback.setControlsVisible(false);
    			}
    		}
    	}
    }
    
}
