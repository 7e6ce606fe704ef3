/*
 * GL surface lifecycle callbacks (created, resized, draw frame) for a recorder.
 */
package com.torrozo.videoeditor.camera;

import javax.microedition.khronos.egl.EGLConfig;

public interface ISurfaceRecorder {
    void onSurfaceCreated(EGLConfig config);

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
