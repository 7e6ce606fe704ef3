/*
 * Draws a timeline strip of GIF frames, filling each frame slot with a decoded bitmap from a
 * shared thumbnail cache. On attach it makes a main-thread scope, registers itemId with the cache,
 * and starts a new GifManager whose callback only asks for a redraw on each new frame. requestTs
 * decodes frames for timestamps the cache lacks and stores them, and onDraw paints whatever the
 * cache returns for each computed frame. Detach cancels the scope and stops the manager, and the
 * next attach builds fresh ones. requestTs relies on the scope, so it must be called after attach.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import io.invideo.muses.androidInvideo.libs.gifdecoder.GifManager
import io.invideo.shared.libs.media.thumbnailer.Thumbnail
import io.invideo.shared.libs.media.thumbnailer.VideoFrameLRUCache
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Implementation of drawing [BaseFrameView] with images thumbnails.
 */
class GifFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFrameView(context, attrs, defStyle) {

    /**
     * Shared cache keyed by itemId and a whole-millisecond timestamp; while it is null, nothing is
     * drawn or stored.
     */
    var cache: VideoFrameLRUCache<Thumbnail>? = null

    /**
     * Assigned inside the coroutine launched from onAttachedToWindow, a new instance on each
     * attach; onDetachedFromWindow checks isInitialized before stopping it.
     */
    lateinit var gifManager: GifManager

    // CoroutineScope associated with view's lifecycle.
    private lateinit var viewCoroutineScope: CoroutineScope

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A SupervisorJob keeps one failing child coroutine from cancelling its siblings in this
        // scope.
        viewCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        cache?.register(itemId)

        val callback = object : GifManager.GifCallback {
            override fun onGIFDecoderReady() {
            }

            override fun onFrameAvailable(nextFrame: Bitmap?, timeMs: Int, frameCount: Int) {
            }

            // Only this callback acts: invalidate() reruns onDraw so frames cached since the last
            // pass appear.
            override fun onNextFrame(delay: Int, frameCount: Int) {
                // Redraw a view
                invalidate()
            }

            override fun onError(file: File?) {
            }
        }

        viewCoroutineScope.launch(Dispatchers.Main) {
            gifManager = GifManager(callback)
            gifManager.setGifUri(source)
            gifManager.initWithUri()
            gifManager.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The next attach makes a new scope and GIF manager, so this view's are released here.
        viewCoroutineScope.cancel()
        if (::gifManager.isInitialized) gifManager.stop()
    }

    /**
     * Half the frame duration in milliseconds, floored at MIN_THRESHOLD: a 300 ms frame gives 150,
     * while a 120 ms frame gives 60, which is raised to 100.
     */
    fun getMinThreshold(): Int {
        return max((frameDuration / 2).inWholeMilliseconds.toInt(), MIN_THRESHOLD)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Compute needed frames for the area
        val frames: List<Frame> = computeFrames(xLeft, xRight)

        // Get cached frames for Gif if we have it
        // And draw all this frames
        frames.forEach {

            val item = cache?.get(itemId, it.ts.inWholeMilliseconds.toInt(), getMinThreshold())

            if (item != null) {
                canvas.drawBitmap(item.bitmap, null, it.drawingRect, null)
            } else {
                // A second lookup uses defaultFrameDuration as the third argument, tried only when
                // that value exceeds getMinThreshold(), so a nearby cached frame can fill the slot
                // instead of leaving it blank.
                if (getMinThreshold() < defaultFrameDuration.inWholeMilliseconds.toInt()) {
                    cache?.get(
                        itemId,
                        it.ts.inWholeMilliseconds.toInt(),
                        defaultFrameDuration.inWholeMilliseconds.toInt()
                    )
                        ?.let { thumbFromCache ->
                            canvas.drawBitmap(thumbFromCache.bitmap, null, it.drawingRect, null)
                        }
                }
            }
        }
    }

    /**
     * Frames already found in the cache are skipped, and only non-null decoded bitmaps are stored,
     * so slots with no decoded frame are tried again on the next request.
     */
    override fun requestTs(frames: List<Frame>) {
        // Put every frame in coroutine
        viewCoroutineScope.launch(Dispatchers.Main) {
            // Obtain thumbnails.
            var i = 0
            while (i < frames.size) {
                // Check frames at cache
                val item =
                    cache?.get(itemId, frames[i].ts.inWholeMilliseconds.toInt(), getMinThreshold())

                if (item == null) {
                    val tsItem = gifManager.getFrameAt(frames[i].ts.inWholeMilliseconds.toInt())

                    if (tsItem != null) {
                        // Thumbnail gets the timestamp in microseconds while the cache key uses
                        // milliseconds: 1.5 s is stored under 1500 and holds 1500000.
                        val cacheValue = Thumbnail(frames[i].ts.inWholeMicroseconds, tsItem)
                        cache?.set(itemId, frames[i].ts.inWholeMilliseconds.toInt(), cacheValue)
                    }
                }

                i++
            }
        }
    }

    companion object {
        /**
         * Lower bound, in milliseconds, for getMinThreshold().
         */
        private const val MIN_THRESHOLD = 100
    }
}
