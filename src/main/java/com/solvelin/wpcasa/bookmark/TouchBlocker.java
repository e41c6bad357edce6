package com.solvelin.wpcasa.bookmark;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on its view so nothing below it receives taps or gestures. owner is not
 * used by onTouch.
 */
class TouchBlocker implements View.OnTouchListener {
		/**
		 * Touch block class. This class implements OnTouchListener and
		 * consumes every touch action.
		 */
		final CommentFragment owner;

		TouchBlocker (CommentFragment commentFragment) {
			owner = commentFragment;
		}
		/**
		 * Returning true to onTouch will disable any motion gesture, preventing
		 * from tapping, touching on the view.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}
