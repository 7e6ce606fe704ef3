/*
 * KorviView shows a Korvi video as an image widget. initPlayer registers a frame listener that
 * swaps each decoded frame into the widget's bitmap, and every bitmap update asks the video to
 * render. Play, pause and seek are launched on the stage's views coroutine dispatcher, and play is
 * skipped until the clock reaches the node's start time. When the view is created after that
 * start, initPlayer seeks to the elapsed position scaled by the playable's speed. Setting a
 * playable for which isDirty on the old value returns true raises needsSetup, and close releases
 * the video once it is initialized.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.soywiz.klock.TimeProvider
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.hr.HRTimeSpan
import com.soywiz.klock.hr.hr
import com.soywiz.kmem.arraycopy
import com.soywiz.korge.component.attach
import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.Views
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.Bitmap32
import com.soywiz.korim.bitmap.Bitmaps
import com.soywiz.korim.bitmap.BmpCoordsWithInstance
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korim.bitmap.transparent
import com.soywiz.korio.async.AsyncCloseable
import com.soywiz.korio.async.Signal
import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.util.OS
import com.soywiz.korma.geom.Matrix3D
import com.soywiz.korvi.BaseKorviSeekable
import com.soywiz.korvi.KorviSetBitmapTransformMat
import com.soywiz.korvi.KorviVideo

import io.invideo.shared.libs.graphics.renderer.mapper.nodeStartTime
import io.invideo.shared.libs.graphics.renderer.widgets.IVImage
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.media.avcore.Playable

open class KorviView(private val timeProvider: TimeProvider) :
    IVImage(Bitmaps.transparent), AsyncCloseable, BaseKorviSeekable {

    companion object {
        /**
         * initPlayer does not seek below this many speed-scaled milliseconds. For example, 100 ms
         * elapsed at speed 1 plays from the start, while 200 ms seeks to 200 ms.
         */
        private const val SEEK_THRESHOLD_INIT_MS = 150

        fun korviSetBitmapTransformMatSwift(bmp: Bitmap, matrix: Matrix3D) {
            KorviSetBitmapTransformMat(bmp, matrix)
        }
    }

    lateinit var nodeId: String

    open suspend fun setUpPlayer(autoPlay: Boolean = true) {}

    var playable: Playable? = null
        set(value) {
            // Setting null leaves needsSetup as it is. The OR means a later assignment never
            // clears a pending true.
            value?.let { playable ->
                needsSetup = needsSetup || field.isDirty(playable)
            }
            field = value
        }

    /**
     * stage!! throws if the view is not on a stage, and play, pause and seekTo all go through
     * this.
     */
    internal val views: Views
        get() = stage!!.views

    /**
     * Volatile makes writes to this flag visible to other threads at once.
     */
    @Volatile
    var needsSetup: Boolean = true
    lateinit var video: KorviVideo

    val elapsedTime: TimeSpan get() = video.elapsedTime
    val elapsedTimeHr: HRTimeSpan get() = video.elapsedTimeHr

    var videoFrameInterface: VideoFrameInterface? = null
    val onPrepared = Signal<Unit>()
    val onCompleted = Signal<Unit>()

    /**
     * This is the reused pixel buffer for the non-mobile path. It is reallocated only when the
     * frame size changes.
     */
    private var bmp: Bitmap32 = Bitmap32(1, 1)
    /**
     * This spare coords object alternates with bitmap on JS, Android and iOS.
     */
    private var tempBitmap: BmpCoordsWithT<Bitmap> = bitmap
    lateinit var node: RenderNode

    protected fun initPlayer(baseVideo: KorviVideo) {
        // Passing the same video again returns early, so the frame listener and
        // VideoEventComponent are not attached twice.
        if (::video.isInitialized && video == baseVideo) return

        video = baseVideo

        video.onVideoFrame {
            val newBitmap = tempBitmap
            when {
                // No pixels are copied here. The first frame creates two wrappers. Each later
                // frame takes the spare wrapper, stores the shown one as the new spare, points the
                // taken one at the new coords and shows it.
                OS.isJs || OS.isAndroid || OS.isIos -> {
                    if (bitmap is UntransformedSizeBmpCoords) {
                        run {
                            tempBitmap = bitmap
                            (newBitmap as? UntransformedSizeBmpCoords)?.baseCoords = it.coords
                        }
                        bitmap = newBitmap
                    } else {
                        bitmap = UntransformedSizeBmpCoords(it.coords)
                        tempBitmap = UntransformedSizeBmpCoords(it.coords)
                    }
                }

                else -> {
                    // Frame pixels are copied into bmp, and the copy is skipped when the contents
                    // are already equal.
                    val origBitmap = it.data.toBMP32IfRequired()

                    // Ensure correct size
                    if (bmp.width != origBitmap.width || bmp.height != origBitmap.height) {
                        bmp = Bitmap32(origBitmap.width, origBitmap.height)
                    }

                    // Diff
                    if (!origBitmap.ints.contentEquals(bmp.ints)) {
                        bmp.lock {
                            arraycopy(origBitmap.ints, 0, bmp.ints, 0, bmp.area)
                        }
                    }
                    bitmap = BmpCoordsWithInstance(bmp, it.coords)
                }
            }
        }
        VideoEventComponent(this).attach()
        // If we created this view after the start time then we should to seek to where we are in the timeline.
        val millis = (timeProvider.now().unixMillisLong - nodeStartTime.inWholeMilliseconds).toDouble()
        val baseMillis = millis * (this.playable?.speed ?: 1f)
        if (baseMillis > SEEK_THRESHOLD_INIT_MS) {
            seekTo(TimeSpan.fromMilliseconds(baseMillis).hr)
        }
    }

    override fun renderInternal(ctx: RenderContext) {
        // Nothing is drawn until initPlayer has set the video.
        if (!::video.isInitialized) return
        super.renderInternal(ctx)
    }

    /**
     * This returns whatever bitmap the frame listener last assigned.
     */
    override fun updateBitmap(): BmpCoordsWithT<Bitmap> {
        if (::video.isInitialized) {
            video.render()
        }

        return bitmap
    }

    open fun play() {
        if (canPlay()) {
            views.launchImmediately {
                video.play()
            }
        }
    }

    open fun pause() {
        views.launchImmediately {
            video.pause()
        }
    }

    /**
     * For example, 50 ms before the start gives -50, so play does nothing. pause has no such
     * check.
     */
    private fun canPlay(): Boolean {
        val millis = ((timeProvider.now().unixMillis - nodeStartTime.inWholeMilliseconds) *
                (this.playable?.speed ?: 1f))
        return millis >= 0
    }

    open fun seekTo(ts: HRTimeSpan) {
        views.launchImmediately {
            seek(ts)
        }
    }

    /**
     * This throws UninitializedPropertyAccessException if initPlayer has not set video yet.
     */
    override suspend fun seek(time: HRTimeSpan) {
        video.seek(time)
    }

    /** Closes the player behind this view, if one was set up. */
    override suspend fun close() {
        if (::video.isInitialized) video.close()
    }

    // Reports the size of the base bitmap instead of the transformed frame size
    class UntransformedSizeBmpCoords(
        var baseCoords: BmpCoordsWithT<Bitmap>,
    ) : BmpCoordsWithT<Bitmap> {
        /**
         * Every property reads baseCoords, which the frame listener reassigns. One instance
         * therefore follows the latest frame.
         */
        override val premultiplied: Boolean get() = baseCoords.premultiplied
        override val tl_x: Float get() = baseCoords.tl_x
        override val tl_y: Float get() = baseCoords.tl_y
        override val tr_x: Float get() = baseCoords.tr_x
        override val tr_y: Float get() = baseCoords.tr_y
        override val br_x: Float get() = baseCoords.br_x
        override val br_y: Float get() = baseCoords.br_y
        override val bl_x: Float get() = baseCoords.bl_x
        override val bl_y: Float get() = baseCoords.bl_y
        override val base: Bitmap get() = baseCoords.base
        override val width: Int get() = baseCoords.baseWidth
        override val height: Int get() = baseCoords.baseHeight

        override fun toString(): String =
            "UntransformedSizeBmpCoords(width=$width, height=$height, baseCoords=$baseCoords)"
    }
}
