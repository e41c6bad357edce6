/*
 * Interpolates a zoom value from a start to an end over the platform's medium animation time,
 * easing out. Callers start it, then call update each frame and read the current value until it
 * reports finished.
 */
package com.solvelin.wpcasa.bookmark;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Zoom animation.
 */
public class ZoomAnimation {
    final FixedZoomImageView view;
    private long startTime;
    private int durationMs;
    private float startValue, endValue;
    private float currentValue;
    private boolean finished;
    private float progress;
    private Interpolator interpolator;

    public ZoomAnimation(FixedZoomImageView view, Context context) {
        this.view = view;
        // Starts finished, so update returns false until the first start.
        this.finished = true;
        this.interpolator = new DecelerateInterpolator(1.2f);
        this.durationMs = context.getResources().getInteger(android.R.integer.config_mediumAnimTime); //in ms
    }

    /**
     * Jumps straight to the end value; progress is left unchanged.
     */
    public void finish() {
        this.finished = true;
        this.currentValue = endValue;
    }

    /**
     * Start zoom animation.
     * @param startZoom Start zoom value.
     * @param endZoom End zoom value.
     */
    public void start(float startZoom, float endZoom) {
        finished = false;
        startValue = startZoom;
        endValue = endZoom;
        currentValue = startValue;
        startTime = SystemClock.elapsedRealtime();
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Update animation.
     * @return False if the animation had already finished before this call.
     */
    public boolean update() {
        if (finished) return false;
        long now = SystemClock.elapsedRealtime();
        long elapsedTime = now - startTime;
        // The call that reaches the duration still returns true, so the caller draws the end value
        // once.
        if (elapsedTime >= durationMs) {
            finished = true;
            currentValue = endValue;
            progress = 1.0f;
        } else {
            // With a 400 ms duration, 200 ms elapsed and a zoom from 1 to 2, w is 0.5 and the
            // eased progress is 1 - 0.5^2.4 ≈ 0.81, giving about 1.81.
            float w = elapsedTime * 1.0f / durationMs;
            progress = interpolator.getInterpolation(w);
            currentValue = startValue + (endValue - startValue) * progress;
        }
        return true;
    }

    public float getStartValue() {
        return startValue;
    }

    public boolean isFinished() {
        return finished;
    }

    public float getProgress() {
        return progress;
    }
}
