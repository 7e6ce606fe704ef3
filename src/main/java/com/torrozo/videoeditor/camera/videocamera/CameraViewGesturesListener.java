/*
 * Callbacks that a camera implements. CameraViewOnTouchListener calls onTap with the preview's
 * size, and calls onScale only while isScaleAvailable returns true.
 */
package com.torrozo.videoeditor.camera.videocamera;

import android.view.MotionEvent;

/**
 * What a camera does with taps (focus) and pinches (zoom) on its preview.
 */
public abstract class CameraViewGesturesListener {

    public abstract void onTap(MotionEvent motionEvent, int surfaceViewWidth, int surfaceViewHeight);

    public abstract boolean isScaleAvailable();

    /**
     * scale is the pinch's scale factor since the last event (above 1 spreads, below 1 pinches).
     */
    public abstract void onScale(float scale);
}
