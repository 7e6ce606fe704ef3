/*
 * Implements the app's ImageLoader on top of Coil. Each load builds a request that targets the
 * ImageView and applies every ImageOptions field to it through the builder extensions. It then
 * enqueues the request on one shared Coil loader, so the call returns before the image arrives.
 * clear disposes of any request bound to the view.
 */
package io.invideo.libs.imageloader.coil

import android.widget.ImageView
import coil.request.ImageRequest
import coil.request.onAnimationEnd
import coil.request.onAnimationStart
import coil.request.repeatCount
import coil.request.videoFrameMillis
import coil.util.CoilUtils
import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.libs.imageloader.core.ImageOptions

class CoilImageLoader : ImageLoader {

    override fun load(
        imageView: ImageView,
        data: Any?,
        options: ImageOptions
    ) {
        // Passes the application context because the first caller's argument creates the shared
        // loader for good. An Activity context would then be held for the life of the process.
        val coilImageLoader = CustomImageLoader.getInstance(imageView.context.applicationContext).imageLoader
        val imageRequestBuilder = ImageRequest.Builder(imageView.context)
            .data(data)
            .target(imageView)


        applyImageOptions(imageRequestBuilder, options)
        coilImageLoader.enqueue(imageRequestBuilder.build())
    }

    private fun applyImageOptions(
        builder: ImageRequest.Builder,
        options: ImageOptions
    ) {
        builder.apply {
            placeholder(options.placeholder)
            error(options.error)
            fallback(options.fallback)
            transformations(options.transformations)
            videoFrameMillis(options.playStartTimeMs)
            allowHardware(options.allowHardwareBitmap)
            crossfade(options.crossfade)
            applyAnimationOptions(options.animationOptions)
        }
    }

    private fun ImageRequest.Builder.applyAnimationOptions(options: ImageOptions.AnimationOptions) {
        repeatCount(options.loop.toRepeatCount())
        onAnimationStart(options.onAnimationStart)
        onAnimationEnd(options.onAnimationEnd)
    }

    private fun ImageOptions.AnimationOptions.Loop.toRepeatCount() = when (this) {
        // Forever and Intrinsic both map to -1, which is Coil's value for repeating without end.
        // Fixed with a count of 3 gives a repeatCount of 3.
        ImageOptions.AnimationOptions.Loop.Forever, ImageOptions.AnimationOptions.Loop.Intrinsic -> -1
        is ImageOptions.AnimationOptions.Loop.Fixed -> count
    }

    /**
     * Cancels the view's in-flight request so a late result cannot land in a recycled view.
     */
    override fun clear(imageView: ImageView) = CoilUtils.dispose(imageView)
}
