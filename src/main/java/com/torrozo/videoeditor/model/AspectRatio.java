/*
 * Three fixed formats, each holding its render width and height. The ratio, the label and the
 * closest-match lookups are all worked out from those two numbers.
 */
package com.torrozo.videoeditor.model;

/**
 * Frame formats of a project, with the video size each one is rendered at.
 */
public enum AspectRatio {
    SQUARE(720, 720),
    PORT_9to16(720, 1280),
    LAND_16to9(1280, 720);

    private final int width;
    private final int height;

    AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getWidthToHeightAspectRatio() {
        // Width divided by height: 0.5625 for 9:16, 1.0 for square, and about 1.78 for 16:9.
        return (float) width / height;
    }

    /**
     * The format's label, the frame's sides in lowest terms: "9:16", "1:1", "16:9".
     */
    public String getModeName() {
        // Both sides are divided by their greatest common divisor; for example, 720 and 1280 share
        // 80, giving 9 and 16.
        int divisor = java.math.BigInteger.valueOf(width).gcd(java.math.BigInteger.valueOf(height)).intValue();
        return width / divisor + ":" + height / divisor;
    }

    public static int getDefaultWidth(AspectRatio aspectRatio) {
        return aspectRatio.width;
    }

    public static int getDefaultHeight(AspectRatio aspectRatio) {
        return aspectRatio.height;
    }

    public static AspectRatio valueOf(int ordinal) {
        // Ordinals map as 0 SQUARE, 1 PORT_9to16, 2 LAND_16to9. Any other value throws
        // ArrayIndexOutOfBoundsException, and reordering the constants changes what stored
        // ordinals mean.
        return values()[ordinal];
    }

    /**
     * The format whose width-to-height ratio is nearest to the given size's.
     */
    public static AspectRatio getClosestRatio(int width, int height) {
        // A zero height counts as ratio 1 and gives SQUARE, which avoids dividing by zero.
        return getClosestRatio(height == 0 ? 1f : (float) width / height);
    }

    public static AspectRatio getClosestRatio(float ratio) {
        AspectRatio closest = SQUARE;
        for (AspectRatio aspectRatio : values()) {
            // Only a strictly nearer format replaces the current best, so ties keep the earlier
            // one. For example, 1080x1350 (ratio 0.8) is 0.2 from square and about 0.24 from 9:16,
            // giving SQUARE.
            if (Math.abs(aspectRatio.getWidthToHeightAspectRatio() - ratio) < Math.abs(closest.getWidthToHeightAspectRatio() - ratio)) {
                closest = aspectRatio;
            }
        }
        return closest;
    }
}
