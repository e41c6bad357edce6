/*
 * The view keeps one scale plus a translation of the drawable's top-left corner, which onDraw
 * applies. placeImage sets them when a bitmap arrives or the view first gets a size, and every
 * gesture changes them through zoomTo or the scroll handler, both followed by clampTranslation. A
 * double tap starts ZoomAnimation; onDraw reads its current value and zooms around the tap point.
 * Reaching minScale at the end of a pinch or an animation calls onZoomedOut, which posts a resize
 * request to the BitmapResizeListener, whose new bitmap comes back through setImageBitmap.
 */
package com.solvelin.wpcasa.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view with pan, pinch zoom and double-tap zoom. It starts fitted to the view, or filling it
 * when start-max-zoom is on. A tap toggles the toolbar, pan or zoom hides it, and coming back to
 * the fitted size asks for the bitmap to be resized to the view.
 */
public class FixedZoomImageView extends ImageView {
	private final ZoomAnimation zoomAnimation;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private ToolbarController toolbarController;
	private BitmapResizeListener resizeListener;
	private boolean startMaxZoom;
	/**
	 * Once placed, scale stays between minScale and maxScale, and transX/transY are the screen
	 * offset of the drawable's top-left corner.
	 */
	private float scale = 1f, minScale = 1f, maxScale = 1f, transX, transY;
	private float focusX, focusY;
	private boolean placed;

	public FixedZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoomAnimation = new ZoomAnimation(this, context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (toolbarController != null) toolbarController.toggleVisibility();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				focusX = e.getX();
				focusY = e.getY();
				// Zoomed in by more than 1% above fit, a double tap returns to fit; otherwise it
				// zooms to 2.5 times fit, capped at maxScale, e.g. minScale 0.5 gives 1.25.
				zoomAnimation.start(scale, scale > minScale * 1.01f ? minScale : Math.min(maxScale, minScale * 2.5f));
				invalidate();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The scroll distances are the previous position minus the current one, so
				// subtracting them makes the image follow the finger.
				transX -= dx;
				transY -= dy;
				clampTranslation();
				if (toolbarController != null) toolbarController.hideToolbar();
				invalidate();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				if (toolbarController != null) toolbarController.hideToolbar();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (scale <= minScale) {
					onZoomedOut();
				}
			}
		});
	}

	public void setEnableStartMaxZoom(boolean enable) {
		startMaxZoom = enable;
	}

	public void setOnHandleGestureListener(ToolbarController controller) {
		toolbarController = controller;
	}

	public void setOnResizeBitmapListener(BitmapResizeListener listener) {
		resizeListener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A replacement of a shown bitmap (the resize after zooming out) stays fitted.
		boolean replacing = getDrawable() != null;
		super.setImageBitmap(bm);
		placed = false;
		placeImage(replacing);
	}

	/**
	 * Until placeImage succeeds, each size change retries the placement.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!placed) placeImage(false);
	}

	private void placeImage(boolean fitted) {
		Drawable d = getDrawable();
		// Nothing is placed before layout or for a drawable without a size; onSizeChanged tries
		// again later.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
		float sx = (float) getWidth() / d.getIntrinsicWidth();
		float sy = (float) getHeight() / d.getIntrinsicHeight();
		// View 1080x1920, image 2160x1440: sx 0.5, sy 1.333, so fit is 0.5, maxScale 5.33, and
		// start-max-zoom uses 1.333, giving transX (1080 - 2880) / 2 = -900.
		minScale = Math.min(sx, sy);
		maxScale = Math.max(Math.max(sx, sy), minScale) * 4f;
		scale = (startMaxZoom && !fitted) ? Math.max(sx, sy) : minScale;
		transX = (getWidth() - d.getIntrinsicWidth() * scale) / 2f;
		transY = (getHeight() - d.getIntrinsicHeight() * scale) / 2f;
		placed = true;
		invalidate();
	}

	private void zoomTo(float newScale, float fx, float fy) {
		newScale = Math.max(minScale, Math.min(maxScale, newScale));
		// This keeps the image point under the focus fixed: transX 0, scale 1 to 2, fx 100 gives
		// transX -100, so image x 100 lands on screen x 100 again.
		transX = fx - (fx - transX) * newScale / scale;
		transY = fy - (fy - transY) * newScale / scale;
		scale = newScale;
		clampTranslation();
		invalidate();
	}

	private void clampTranslation() {
		Drawable d = getDrawable();
		if (d == null) return;
		float w = d.getIntrinsicWidth() * scale, h = d.getIntrinsicHeight() * scale;
		// A side smaller than the view is centred; a larger one is kept between view - size and 0,
		// so no gap opens at either edge.
		transX = w <= getWidth() ? (getWidth() - w) / 2f : Math.max(getWidth() - w, Math.min(0, transX));
		transY = h <= getHeight() ? (getHeight() - h) / 2f : Math.max(getHeight() - h, Math.min(0, transY));
	}

	private void onZoomedOut() {
		Drawable d = getDrawable();
		// Only a bitmap larger than the view is worth replacing.
		if (resizeListener != null && d != null && (d.getIntrinsicWidth() > getWidth() || d.getIntrinsicHeight() > getHeight())) {
			// Posting defers the resize until the current touch or draw pass returns, because the
			// new bitmap replaces the drawable.
			post(new Runnable() {
				@Override
				public void run() {
					resizeListener.resizeBitmap(getWidth(), getHeight());
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A new touch finishes any running zoom animation first.
		if (!zoomAnimation.isFinished()) zoomAnimation.finish();
		scaleDetector.onTouchEvent(event);
		// The gesture detector sees no events during a pinch, so a pinch does not also scroll or
		// tap.
		if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null) return;
		if (zoomAnimation.update()) {
			zoomTo(zoomAnimation.getCurrentValue(), focusX, focusY);
			// The fitted-size resize check also runs when a double-tap animation ends at fit.
			if (zoomAnimation.isFinished() && scale <= minScale) onZoomedOut();
		}
		canvas.save();
		canvas.translate(transX, transY);
		canvas.scale(scale, scale);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		canvas.restore();
	}
}
