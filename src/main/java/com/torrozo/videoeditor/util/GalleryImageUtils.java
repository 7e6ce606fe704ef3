/*
 * Decides whether a decoded image's bounds need downscaling and picks a BitmapFactory
 * inSampleSize, with 360 pixels per side as the default limit.
 */
package com.torrozo.videoeditor.util;

import android.graphics.BitmapFactory;

public class GalleryImageUtils {
    @SuppressWarnings("unused")
    private static final String TAG = "GalleryImageUtils";
    public static final int MAX_IMAGE_SIZE = 360;


    public static boolean needsScaling(BitmapFactory.Options options) {
        return needsScaling(options, MAX_IMAGE_SIZE);
    }

    public static boolean needsScaling(BitmapFactory.Options options, int maxImageSize) {
        return options.outWidth > maxImageSize || options.outHeight > maxImageSize;
    }

    /**
     * Doubles the factor while both sides still exceed the request, then halves it once. Example:
     * 1440x1080 against 360 reaches 4 (270 is not above 360) and returns 2. An image already
     * within bounds returns 0, which BitmapFactory treats as 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        while ((height / inSampleSize > reqHeight) && (width / inSampleSize > reqWidth)) {
            inSampleSize *= 2;
        }

        return inSampleSize / 2;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options) {
        return calculateInSampleSize(options, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
    }
}
