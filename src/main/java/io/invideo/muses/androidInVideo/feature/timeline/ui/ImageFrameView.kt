/*
 * Draws a clip strip by repeating one static image in every visible frame slot, or transparent
 * rectangles while no bitmap is held. On attach it asks the image loader, if one was set, to load
 * the source file into this view. setImageDrawable keeps the bitmap of any BitmapDrawable it
 * receives and triggers a redraw.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.libs.imageloader.core.ImageOptions
import java.io.File

/**
 * Implementation of drawing [BaseFrameView] with static image.
 */
class ImageFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFrameView(context, attrs, defStyle) {

    private var sourceBitmap: Bitmap? = null
    private var imageLoader: ImageLoader? = null

    fun setImageLoader(loader: ImageLoader?) {
        imageLoader = loader
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Crossfade is turned off; without a loader set through setImageLoader, nothing is
        // requested.
        imageLoader?.load(this, File(source), ImageOptions(crossfade = false))
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // A non-bitmap drawable is ignored and the previous bitmap stays; null clears the bitmap
        // so slots draw as transparent.
        if (drawable != null) {
            if (drawable is BitmapDrawable) {
                sourceBitmap = drawable.bitmap
                invalidate()
            }
        } else {
            sourceBitmap = null
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // compute needed frames for the area
        computeFrames(xLeft, xRight).forEach {
            if (sourceBitmap != null) {
                drawBitmap(sourceBitmap!!, it, canvas)
            } else {
                drawTransparentRect(it, canvas)
            }
        }
    }
}
