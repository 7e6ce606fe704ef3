/*
 * Provides the GL surface used as the camera preview and hands touch events to one optional
 * listener. With no listener, or when the listener returns false, onTouchEvent returns false and
 * the event is not consumed.
 */
package com.torrozo.videoeditor.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CameraVideoPreview extends GLSurfaceView {

    private View.OnTouchListener mOnTouchListener;

    public CameraVideoPreview(Context context) {
        this(context, null);
    }

    public CameraVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(View.OnTouchListener l) {
        mOnTouchListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mOnTouchListener != null && mOnTouchListener.onTouch(this, event);
    }

}
