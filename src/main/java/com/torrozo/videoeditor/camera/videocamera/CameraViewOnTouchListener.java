/*
 * Feeds every touch to a scale detector and, when no pinch is under way, to a tap detector, and
 * passes the results to the gestures listener. The touched view is stored on each event so that a
 * tap can be reported with that view's size.
 */
package com.torrozo.videoeditor.camera.videocamera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns touches on the camera preview into taps and pinches for the camera's gestures listener.
 */
public class CameraViewOnTouchListener implements View.OnTouchListener {

    private final Context mContext;
    private CameraViewGesturesListener mGesturesListener;
    private View mView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    public CameraViewOnTouchListener(Context context) {
        mContext = context;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mGesturesListener != null) {
                    mGesturesListener.onTap(e, mView.getWidth(), mView.getHeight());
                }
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mGesturesListener != null && mGesturesListener.isScaleAvailable()) {
                    mGesturesListener.onScale(detector.getScaleFactor());
                }
                // Returning true makes the detector measure the next factor from this event's
                // span; for example, spreading the fingers from 200 px to 220 px gives a factor of
                // 1.1.
                return true;
            }
        });
    }

    public void setCameraViewGesturesListener(CameraViewGesturesListener gesturesListener) {
        mGesturesListener = gesturesListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        mScaleGestureDetector.onTouchEvent(event);
        // Taps are suppressed during a pinch, so lifting the fingers after zooming is not taken as
        // a focus tap.
        if (!mScaleGestureDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the later events of the same gesture keep arriving at this
        // listener.
        return true;
    }
}
