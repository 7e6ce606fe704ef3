// Stand-in for com.yalantis.avrecorder (Yalantis' camera video recorder, not served): passes the GL thread's
// reports (preview texture ready, encoding finished or failed) to the listener on the main thread, until it is
// invalidated.
package com.yalantis.avrecorder;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

public class CameraHandler extends Handler {

    private CameraHandlerListener mListener;

    public CameraHandler(CameraHandlerListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    public void invalidateHandler() {
        mListener = null;
    }

    public void sendSurfaceTexture(final SurfaceTexture surfaceTexture) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onSetSurfaceTexture(surfaceTexture);
            }
        });
    }

    public void sendEncodingCompleted(final VideoRecording recording) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onEncodingCompleted(recording);
            }
        });
    }

    public void sendEncodingError(final Throwable e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onEncodingError(e);
            }
        });
    }
}
