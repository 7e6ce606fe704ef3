/*
 * Gives the player a Surface that feeds a SurfaceTexture on a newly generated GL texture. On each
 * draw it latches the newest decoded frame and clears the viewport to opaque black. Construction,
 * setSurfaceSize, drawImage and release make GL or SurfaceTexture calls, so they belong on the
 * thread whose GL context is current. Apart from the surfaces, its only state is a set of active
 * text-layer numbers.
 */
package com.torrozo.videoeditor.opengl;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.view.Surface;

import com.torrozo.videoeditor.model.Filter;
import com.torrozo.videoeditor.model.TextAlignment;
import com.torrozo.videoeditor.model.TextPart;
import com.torrozo.videoeditor.model.TransitionType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plain stand-in for the GL output of the preview: the player decodes into a SurfaceTexture; each draw takes
 * the newest frame and clears the view. Text layers, filter, transition, watermark and transform settings are
 * taken but not drawn; which text layers are active is kept.
 */
public class PlayerOutputSurface {
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private final Set<Integer> activeTextLayers = new HashSet<>();

    public PlayerOutputSurface(boolean hasWatermark) {
        int[] textures = new int[1];
        // Needs a current GL context on this thread, since the texture name ties the
        // SurfaceTexture to that context.
        GLES20.glGenTextures(1, textures, 0);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surface = new Surface(surfaceTexture);
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        // The listener is how a caller learns that a new frame is ready for drawImage.
        surfaceTexture.setOnFrameAvailableListener(listener);
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurfaceSize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void drawImage() {
        // Latches the latest frame into the texture before clearing.
        surfaceTexture.updateTexImage();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void setTextLayers(List<TextPart> textParts) {
        // Clears every active flag whatever the list holds; setTextLayerActive switches layers on
        // again.
        activeTextLayers.clear();
    }

    public boolean isTextLayerActive(int layNum) {
        return activeTextLayers.contains(layNum);
    }

    public void setTextLayerActive(int layNum, boolean isActive) {
        if (isActive) activeTextLayers.add(layNum); else activeTextLayers.remove(layNum);
    }

    public void setTextShift(int layNum, float x, float y) {
    }

    public void setTextSize(int layNum, int size) {
    }

    public void setTextRotateAngle(int layNum, int rotation) {
    }

    public void setTextColor(int layNum, int color) {
    }

    public void setTextTypeface(int layNum, Typeface typeface) {
    }

    public void setTextAlignment(int layNum, TextAlignment align) {
    }

    public void setText(int layNum, String text) {
    }

    public void applyTransition(float part, TransitionType transitionType) {
    }

    public void setFilter(Filter filter) {
    }

    public void setFilterBlend(float filterBlend) {
    }

    public void setDrawWatermark(boolean draw) {
    }

    public void setRotateAngle(int angle) {
    }

    public void setScale(float x, float y) {
    }

    public void release() {
        // The Surface is released before the SurfaceTexture it writes into.
        surface.release();
        surfaceTexture.release();
    }
}
