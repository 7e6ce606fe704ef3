// Stand-in for com.yalantis.avrecorder (Yalantis' camera video recorder, not served): what the recorder reports
// to the camera, on the main thread.
package com.yalantis.avrecorder;

import android.graphics.SurfaceTexture;

public interface CameraHandlerListener {

    void onSetSurfaceTexture(SurfaceTexture surfaceTexture);

    void onEncodingCompleted(VideoRecording recording);

    void onEncodingError(Throwable e);
}
