/*
 * Forwards confirmed single taps on a preview image to that preview's callback, when one is set.
 */
package com.solvelin.wpcasa.bookmark;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PreviewImageView preview;

    PreviewGestureListener(PreviewImageView preview) {
        this.preview = preview;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (preview.callback != null) {
            preview.callback.onSingleTap();
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Returning true on down keeps the gesture detector tracking this touch, so later tap events
     * can still be reported.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
