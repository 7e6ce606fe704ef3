// Stand-in for com.yalantis.avrecorder (Yalantis' camera video recorder, not served): the GL drawing steps the
// renderer hands to the app's recorder.
package com.yalantis.avrecorder;

import javax.microedition.khronos.egl.EGLConfig;

public interface SurfaceRecorder {

    void onSurfaceCreated(EGLConfig config);

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
