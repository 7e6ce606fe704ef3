/*
 * Sets up an OpenGL ES 2 surface that the given renderer draws only on request. It hands the
 * renderer requestRender as a callback, so the renderer can ask for frames itself.
 */
package com.torrozo.videoeditor.player.preview;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface the preview renderer draws into; it renders when the renderer asks.
 */
public class VideoSurfaceView extends GLSurfaceView {

    public VideoSurfaceView(Context context, GLExoPlayerViewVideoRenderer renderer) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        renderer.setRequestRenderCallback(this::requestRender);
    }
}
