/*
 * Computes per-axis scale factors for fitting a video frame into a surface, as a pure function of
 * the sizes and the rotation.
 */
package com.torrozo.videoeditor.transcoding;

import android.graphics.PointF;

/**
 * How much a video frame is scaled on each axis to fit inside a surface keeping its own aspect (rotation by 90
 * or 270 degrees swaps its sides); 1 on the axis it fills.
 */
public class VideoTransformHelper {

    public static PointF getFrameScale(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight, int rotation) {
        // Any zero size would divide by zero below, so the frame is left unscaled.
        if (surfaceWidth == 0 || surfaceHeight == 0 || videoWidth == 0 || videoHeight == 0) return new PointF(1f, 1f);
        boolean swapped = rotation % 180 != 0;
        float videoAspect = swapped ? (float) videoHeight / videoWidth : (float) videoWidth / videoHeight;
        float surfaceAspect = (float) surfaceWidth / surfaceHeight;
        // Example: a 1080x1920 surface (aspect 0.5625) and a 1920x1080 video at rotation 0 (aspect
        // 1.778) is the wider case and gives (1, 0.316); at rotation 90 the aspects match and give
        // (1, 1).
        return videoAspect > surfaceAspect
                ? new PointF(1f, surfaceAspect / videoAspect)
                : new PointF(videoAspect / surfaceAspect, 1f);
    }
}
