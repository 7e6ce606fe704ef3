/*
 * Callbacks for drawing frames onto a GL surface and reporting its background texture id.
 */
package com.torrozo.videoeditor.camera;

public interface FrameDrawer {

    void drawFrame();

    int getBackgrTextureId();

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);
}
