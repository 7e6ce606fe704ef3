/*
 * Draws video thumbnail frames for one timeline item from a VideoThumbnailer cache and keeps the
 * requests in step with the view's lifetime. Attaching calls forceRequest, and detaching cancels
 * every queued request for this source and item. requestTs queues batch requests whose callback
 * only invalidates, so each redraw reads whatever the cache holds by then. Without a thumbnailer,
 * nothing is queued and no frame is drawn.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log

import com.otaliastudios.transcoder.internal.utils.Logger

import io.invideo.shared.libs.media.thumbnailer.BatcherRequest
import io.invideo.shared.libs.media.thumbnailer.SourceData
import io.invideo.shared.libs.media.thumbnailer.Thumbnail
import io.invideo.shared.libs.media.thumbnailer.VideoThumbnailer

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class FrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFrameView(context, attrs, defStyle) {

    private var thumbnailer: VideoThumbnailer? = null

    init {
        Logger.setLogLevel(3)
    }

    /**
     * Ignores the delivered thumbnail; invalidate makes onDraw fetch it from the cache instead.
     */
    private val dispatchCallback: (Thumbnail) -> Unit = {
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        forceRequest()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancels every request for this source and item, so no callback invalidates a detached
        // view.
        cancelAllRequests()

        Log.i("FrameView", "viewDetached scope Cancelled")
    }

    private fun cancelAllRequests() {
        thumbnailer?.cancel(SourceData(source, itemId), VideoThumbnailer.REMOVE_ALL)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Each frame first tries a cache match within threshold, then a wider match within
        // defaultFrameDuration; if both miss, that frame's slot stays undrawn until a callback
        // triggers a redraw.
        computeFrames(xLeft, xRight).forEach { frame ->
            val cachedBitmap =
                thumbnailer?.cache?.get(source, frame.ts.inWholeMilliseconds.toInt(), threshold)
            if (cachedBitmap != null) {
                drawBitmap(cachedBitmap.bitmap, frame, canvas)
            } else {
                val backupBitmap =
                    thumbnailer?.cache?.get(
                        source,
                        frame.ts.inWholeMilliseconds.toInt(),
                        defaultFrameDuration.inWholeMilliseconds.toInt()
                    )
                if (backupBitmap != null) {
                    drawBitmap(backupBitmap.bitmap, frame, canvas)
                }
            }
        }
    }

    fun setThumbnailer(thumbnailer: VideoThumbnailer?) {
        this.thumbnailer = thumbnailer
    }

    override fun requestTs(frames: List<Frame>) {

        // All frames go into one queue call, and each request carries the same callback.
        thumbnailer?.queue(frames.map { frame ->
            BatcherRequest(
                sourceData = SourceData(source, itemId),
                ptsUs = frame.ts.inWholeMilliseconds.toDuration(DurationUnit.MILLISECONDS).inWholeMicroseconds,
                threshold = threshold,
                dispatchCallback = dispatchCallback
            )
        })
    }

    override fun cancelTs(frames: List<Frame>) {
        thumbnailer?.cancel(
            SourceData(source, itemId),
            frames.map { it.ts.inWholeMilliseconds.toDuration(DurationUnit.MILLISECONDS).inWholeMicroseconds })
    }

    override fun fillColor(): Boolean {
        return false
    }

    /**
     * Half of frameDuration in whole milliseconds, scaled by currentSpeed. For example, a 1000 ms
     * frameDuration at speed 2 gives 500 × 2 = 1000.
     */
    private val threshold: Int
        get() = ((frameDuration / 2).inWholeMilliseconds * currentSpeed).toInt()

}
