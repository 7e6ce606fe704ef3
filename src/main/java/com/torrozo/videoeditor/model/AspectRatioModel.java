/*
 * Wraps one AspectRatio and reads the width-to-height value from it on each call. The factories
 * give either the 9:16 default or the format closest to a given width and height.
 */
package com.torrozo.videoeditor.model;

/**
 * A project's frame format as the project list stores it: the format and its width-to-height value.
 */
public class AspectRatioModel {
    private final AspectRatio aspectRatio;

    public AspectRatioModel(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public float getValue() {
        return aspectRatio.getWidthToHeightAspectRatio();
    }

    public static AspectRatioModel getDefaultAspectRatio() {
        return new AspectRatioModel(AspectRatio.PORT_9to16);
    }

    /**
     * As in AspectRatio, a zero height gives SQUARE.
     */
    public static AspectRatioModel getClosestRatio(int width, int height) {
        return new AspectRatioModel(AspectRatio.getClosestRatio(width, height));
    }
}
