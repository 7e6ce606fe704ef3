/*
 * GL renderer for the preview: it owns a PlayerOutputSurface that receives the player's frames,
 * asks for a redraw whenever a frame arrives, and draws it in onDrawFrame. The surface exists only
 * between onSurfaceCreated and release. While it is missing, text parts, filter and watermark
 * visibility are kept and applied once it is created; other setters are dropped. Scale is derived
 * from surface size, video size and rotation, and reaches the surface only through
 * applySurfaceParams.
 */
package com.torrozo.videoeditor.player.preview;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.torrozo.videoeditor.model.Filter;
import com.torrozo.videoeditor.model.TextAlignment;
import com.torrozo.videoeditor.model.TextPart;
import com.torrozo.videoeditor.model.TransitionType;
import com.torrozo.videoeditor.opengl.PlayerOutputSurface;
import com.torrozo.videoeditor.player.BasePlayer;
import com.torrozo.videoeditor.transcoding.VideoTransformHelper;
import com.torrozo.videoeditor.util.Logger;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

public class GLExoPlayerViewVideoRenderer implements GLSurfaceView.Renderer {
    /**
     * Filter kept only while no surface exists; cleared once onSurfaceCreated applies it.
     */
    private Filter mFilter;
    private BasePlayer player;

    private PlayerOutputSurface outputSurface;

    private RequestRenderCallback requestRenderCallback;

    /**
     * Rotation and the sizes below feed setScale; the sizes stay 0 until they are set.
     */
    private int rotationAngle = 0;
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int surfaceHeight = 0;
    private int surfaceWidth = 0;
    private PointF scale = new PointF(1f, 1f);

    /**
     * Text parts waiting for a surface; non-null only while none exists.
     */
    private List<TextPart> textPartsList;

    private final boolean hasWatermarkTexture;
    private boolean showWatermarkTexture;

    /**
     * Set when watermark visibility was requested before the surface existed, so that
     * onSurfaceCreated applies showWatermarkTexture.
     */
    private boolean updateWatermarkTextureState;

    /**
     * Thread onto which onSurfaceCreated posts handing the surface to the player, instead of
     * calling the player from the GL thread.
     */
    private Handler refreshUIHandler;

    public GLExoPlayerViewVideoRenderer(Handler refreshUIHandler, boolean hasWatermark) {
        hasWatermarkTexture = hasWatermark;
        showWatermarkTexture = true;
        updateWatermarkTextureState = false;
        this.refreshUIHandler = refreshUIHandler;
    }

    public void setRequestRenderCallback(RequestRenderCallback requestRenderCallback) {
        this.requestRenderCallback = requestRenderCallback;
    }

    private RequestRenderCallback getRequestRenderCallback() {
        return requestRenderCallback;
    }

    public void requestRender() {
        // Requires setRequestRenderCallback to have been called, since the callback is used
        // without a check.
        getRequestRenderCallback().requestRender();
    }

    /**
     * True between onSurfaceCreated and release.
     */
    public boolean isInitialized() {
        return outputSurface != null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.i("GLExoPlayerViewVideoRenderer.onSurfaceCreated() ; Player == " + player);
        // A new output surface is made each time the GL surface is created, so the pending values
        // below are applied to it.
        outputSurface = new PlayerOutputSurface(hasWatermarkTexture);
        // Every new player frame requests a redraw, so onDrawFrame runs when there is new content.
        outputSurface.setOnFrameAvailableListener(surfaceTexture -> requestRenderCallback.requestRender());
        final GLExoPlayerViewVideoRenderer self = this;
        if (player != null) {
            // The runnable checks both fields again because release may clear them before it runs.
            refreshUIHandler.post(() -> {
                if (self.player != null && self.outputSurface != null) {
                    self.player.setSurface(self.outputSurface.getSurface());
                }
            });
        }

        // Each pending value is applied once and then cleared, so a later surface creation does
        // not receive it again.
        if (textPartsList != null) {
            Logger.i("GLExoPlayerViewVideoRenderer.onSurfaceCreated() ; setTextLayers()");
            outputSurface.setTextLayers(textPartsList);
            textPartsList = null;
        }

        if (updateWatermarkTextureState) {
            outputSurface.setDrawWatermark(showWatermarkTexture);
            updateWatermarkTextureState = false;
        }

        if (mFilter != null) {
            outputSurface.setFilter(mFilter);
            mFilter = null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Timber.i("onSurfaceChanged() w %d ; h %d", width, height);

        this.surfaceHeight = height;
        this.surfaceWidth = width;

        // The size is set on the surface before scaling is recomputed.
        outputSurface.setSurfaceSize(width, height);

        GLES20.glViewport(0, 0, width, height);
        // Scale is recomputed from the new surface size before applySurfaceParams pushes it; in
        // the opposite order the old size would be used.
        setScale();
        applySurfaceParams();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Relies on onSurfaceCreated having created outputSurface.
        outputSurface.drawImage();
    }

    // TEXT PARTS -------------------------------------------------------------------------------

    public void setTextParts(List<TextPart> textParts) {
        Logger.i("GLExoPlayerViewVideoRenderer.setTextParts()");
        if (outputSurface != null) {
            outputSurface.setTextLayers(textParts);
            // The current surface size is passed again so that the newly set layers receive it.
            outputSurface.setSurfaceSize(surfaceWidth, surfaceHeight);

            // Clears any list still pending from before the surface existed.
            textPartsList = null;
        } else {
            textPartsList = textParts;
        }
    }

    public boolean isTextLayerActive(int layNum) {
        if (outputSurface != null) {
            // Without a surface every layer reports inactive.
            return outputSurface.isTextLayerActive(layNum);
        }
        return false;
    }

    public void setTextLayerActive(int layNum, boolean isActive) {
        // This setter and the layer setters after it are ignored while no surface exists; unlike
        // text parts, they are not kept.
        if (outputSurface != null) outputSurface.setTextLayerActive(layNum, isActive);
    }

    public void setTextShift(int layNum, float x, float y) {
        if (outputSurface != null) outputSurface.setTextShift(layNum, x, y);
    }

    public void setTextSize(int layNum, int size) {
        if (outputSurface != null) outputSurface.setTextSize(layNum, size);
    }

    public void setTextRotation(int layNum, int rotation) {
        if (outputSurface != null) outputSurface.setTextRotateAngle(layNum, rotation);
    }

    public void setTextColor(int layNum, int color) {
        if (outputSurface != null) outputSurface.setTextColor(layNum, color);
    }

    public void setTextTypeface(int layNum, Typeface typeface) {
        if (outputSurface != null) outputSurface.setTextTypeface(layNum, typeface);
    }

    public void setTextAlignment(int layNum, TextAlignment align) {
        if (outputSurface != null) outputSurface.setTextAlignment(layNum, align);
    }

    public void setText(int layNum, String text) {
        if (outputSurface != null) outputSurface.setText(layNum, text);
    }

    // TRANSITION -------------------------------------------------------------------------------

    public void applyTransition(final float part, TransitionType transitionType) {
        if (outputSurface == null) {
            return;
        }
        // Dropped while no surface exists.
        outputSurface.applyTransition(part, transitionType);
    }

    // FILTER

    public void setFilter(Filter filter) {
        if (outputSurface != null) {
            outputSurface.setFilter(filter);
        } else {
            mFilter = filter;
        }
    }

    public void setFilterBlend(float filterBlend) {
        if (outputSurface != null) {
            // Unlike the filter itself, the blend is not kept when no surface exists.
            outputSurface.setFilterBlend(filterBlend);
        }
    }

    /**
     * SHOW / HIDE Watermark texture
     */

    public void showWatermark(boolean show) {
        if (outputSurface != null) {
            outputSurface.setDrawWatermark(show);
        } else {
            // Kept so that onSurfaceCreated applies it to the new surface.
            showWatermarkTexture = show;
            updateWatermarkTextureState = true;
        }
    }

    // OTHER
    public void setPlayer(BasePlayer player) {
        Logger.i("GLExoPlayerViewVideoRenderer.setPlayer() ; outputSurface: " + outputSurface);
        this.player = player;
        if (outputSurface != null) {
            // If the surface already exists, the player gets it now on the caller's thread;
            // otherwise onSurfaceCreated hands it over.
            player.setSurface(outputSurface.getSurface());
        }
    }

    public void setVideoSize(int width, int height) {
        videoHeight = height;
        videoWidth = width;

        // Only recomputes scale; setVideoSize and setRotateAngle reach the surface when
        // applySurfaceParams next runs.
        setScale();
    }

    public void setRotateAngle(int angle) {
        Timber.d("setRotateAngle %d", angle);
        rotationAngle = angle;
        setScale();
    }

    // SCALE

    private void setScale() {
        // Inputs may still be 0 if the surface or video size has not been set yet.
        scale = VideoTransformHelper.getFrameScale(surfaceWidth, surfaceHeight, videoWidth, videoHeight, rotationAngle);
    }

    /**
     * Pushes rotation and scale to the surface; no-op while no surface exists.
     */
    public void applySurfaceParams() {
        if (outputSurface == null) {
            return;
        }
        outputSurface.setRotateAngle(rotationAngle);
        outputSurface.setScale(scale.x, scale.y);
    }

    // RELEASE
    public void release() {
        Logger.i("GLExoPlayerViewVideoRenderer.release()");
        // Clearing the player makes a setSurface runnable still pending from onSurfaceCreated do
        // nothing.
        player = null;
        if (outputSurface != null) {
            // The listener is removed before release so frames arriving meanwhile no longer
            // request renders.
            outputSurface.setOnFrameAvailableListener(null);
            outputSurface.release();
            // isInitialized returns false afterwards, and setters go back to keeping or dropping
            // values.
            outputSurface = null;
        }
    }


}
