/*
 * Holds a Glide BitmapTransformation that rotates loaded bitmaps. Glide matches transformations by
 * equals and hashCode for its memory cache and by updateDiskCacheKey for its disk cache, so all
 * three depend on the angle.
 */
package com.torrozo.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide helpers.
 */
public final class GlideUtils {

    private GlideUtils() {}

    /**
     * Turns the loaded picture by the given degrees (a video's rotation).
     */
    public static class RotateTransformation extends BitmapTransformation {
        /**
         * Fixed identifier mixed into the hash and the disk key so these keys differ from those of
         * other transformations.
         */
        private static final String ID = "com.torrozo.videoeditor.util.GlideUtils.RotateTransformation";
        private final float rotationDegrees;

        public RotateTransformation(float rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Whole turns such as 0 or 360 return the same bitmap without copying.
            if (rotationDegrees % 360 == 0) return toTransform;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            // Rotates the full bitmap with filtering; a 90 or 270 turn swaps its width and height.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RotateTransformation && ((RotateTransformation) o).rotationDegrees == rotationDegrees;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + Float.floatToIntBits(rotationDegrees);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
            // Adds the angle as its 4 big-endian float bytes, so 90 and 180 give different disk
            // keys.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(rotationDegrees).array());
        }
    }
}
