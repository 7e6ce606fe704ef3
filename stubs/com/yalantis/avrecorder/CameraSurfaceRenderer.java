// Stand-in for com.yalantis.avrecorder (Yalantis' camera video recorder, not served): the preview's GL renderer,
// which hands each step to the recorder.
package com.yalantis.avrecorder;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {

    private final SurfaceRecorder mRecorder;

    public CameraSurfaceRenderer(SurfaceRecorder recorder) {
        mRecorder = recorder;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mRecorder.onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mRecorder.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mRecorder.onDrawFrame();
    }
}
