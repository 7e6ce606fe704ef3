/*
 * Handling touches is this view's only behaviour. ACTION_DOWN saves the raw screen x and starts
 * the drag, each move reports the offset from that x, and up or cancel ends it. Raw coordinates
 * keep the reference fixed while the handle itself is translated during the drag. Once a listener
 * is set, returning true claims the whole gesture.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Start or end handle of a trim view. Drags are reported to the listener as the horizontal
 * distance moved since the touch went down; a null listener makes the handle inert.
 */
public class MarkerView extends AppCompatImageView {

    public interface MarkerListener {
        void markerTouchStart(MarkerView marker);
        void markerTouchMove(MarkerView marker, float deltaX);
        void markerTouchEnd(MarkerView marker);
    }

    private MarkerListener mListener;
    private float mDownX;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            // Returning false leaves the touch to other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                // The drag stays the handle's until the finger lifts: the list does not take it over.
                getParent().requestDisallowInterceptTouchEvent(true);
                mListener.markerTouchStart(this);
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.markerTouchMove(this, event.getRawX() - mDownX);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel ends the drag the same way as lifting, so a cancelled drag still reaches
            // markerTouchEnd.
            case MotionEvent.ACTION_CANCEL:
                mListener.markerTouchEnd(this);
                break;
        }
        return true;
    }
}
