/*
 * Wraps a GestureDetector that reports back to this same object, so the view's touches reach the
 * SimpleOnGestureListener callbacks. A tap ends in onClick, and a drag ends in whatever onScroll a
 * subclass overrides.
 */
package com.torrozo.videoeditor.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports drags (onScroll) and taps (onClick) on a view.
 */
public abstract class SelectPosTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public SelectPosTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event is what lets the detector go on to report the tap or drag that
        // follows.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onClick(e);
        return true;
    }

    protected abstract void onClick(MotionEvent e);
}
