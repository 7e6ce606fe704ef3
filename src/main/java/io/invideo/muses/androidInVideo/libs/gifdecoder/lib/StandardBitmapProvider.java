/*
 * Gives the GIF decoder new bitmaps and arrays on each request and pools nothing. Released bitmaps
 * are recycled at once, and released arrays are left to the garbage collector.
 */
package io.invideo.muses.androidInvideo.libs.gifdecoder.lib;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

public class StandardBitmapProvider implements GifDecoder.BitmapProvider {
    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
       // After recycle, the bitmap's pixels are freed, so the caller must not draw or read it
       // again.
       bitmap.recycle();
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public void release(byte[] bytes) { }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void release(int[] ints) { }
}
