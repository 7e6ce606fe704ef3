/*
 * Shows an animated image by choosing a frame from the current clock. updateBitmap reads the time
 * provider and maps the time elapsed since nodeStartTime into the play window set by playStart,
 * playDuration and loop. frameAt then walks the cumulative frame durations to pick a bitmap. The
 * slice is cached in bitmap until the clock moves or a setter marks the view dirty.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeProvider
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korim.bitmap.slice
import com.soywiz.korim.format.ImageData
import com.soywiz.korim.format.ImageFrame
import io.invideo.shared.libs.graphics.renderer.mapper.nodeStartTime
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class GifView(imageData: ImageData, private val timeProvider: TimeProvider) :
    IVImage(imageData.frames[0].bitmap.slice()) {

    private var previousTime: DateTime? = null
    /**
     * Sum of all frame durations. findGifTime and frameAt both depend on it, so the imageData
     * setter recomputes it.
     */
    private var totalDuration = calculateTotalDuration(imageData)
    private var isDirty = true
    var imageData: ImageData by observable(imageData) {
        isDirty = true
        totalDuration = calculateTotalDuration(it)
    }
    var playStart: Duration by observable(Duration.ZERO) { isDirty = true }
    var playDuration: Duration by observable(Duration.INFINITE) { isDirty = true }
    var loop: Loop by observable<Loop>(Loop.Intrinsic) { isDirty = true }

    override fun updateBitmap(): BmpCoordsWithT<Bitmap> {
        val dateTime = timeProvider.now()
        // Recompute only when a setting changed or the clock moved; otherwise the cached slice is
        // returned.
        if (isDirty || dateTime != previousTime) {
            val gifTime = findGifTime(dateTime.unixMillis.milliseconds, loop.toLoopCount(imageData))
            bitmap = frameAt(imageData, gifTime).bitmap.slice()
            previousTime = dateTime
            isDirty = false
        }
        return bitmap
    }

    private fun findGifTime(now: Duration, maxLoopCount: Int): Duration {
        val diff: Duration = now - nodeStartTime
        val loopDuration = playDuration.coerceAtMost(totalDuration - playStart)
        // Guards the division below when playStart is at or past the end, or when playDuration is
        // not positive.
        if (loopDuration <= Duration.ZERO) return playStart
        val iterations: Int = (diff / loopDuration).toInt()
        // Within the allowed loops wrap around, afterwards stay on the end of the loop
        val offset: Duration =
            if (iterations <= maxLoopCount) diff % loopDuration else diff.coerceAtMost(loopDuration)
        return offset + playStart
    }

    private fun frameAt(imageData: ImageData, time: Duration): ImageFrame {
        // Returns the first frame whose cumulative end reaches time; with frames of 100ms each, a
        // time of 150ms picks the second frame.
        if (time >= totalDuration) return imageData.frames.last()
        val first = imageData.frames[0]
        var sum = Duration.ZERO
        for (frame in imageData.frames) {
            sum += frame.duration.milliseconds.milliseconds
            if (sum >= time) return frame
        }
        return first
    }

    private fun Loop.toLoopCount(imageData: ImageData): Int {
        return when (this) {
            Loop.Intrinsic -> imageData.loopCount
            is Loop.Fixed -> count
            // With this limit, iterations can never exceed maxLoopCount, so playback wraps
            // indefinitely.
            Loop.Forever -> Int.MAX_VALUE
        }
    }

    /**
     * Defines the number of times the animation should loop
     */
    sealed class Loop {
        /**
         * Use the loop count of the image data
         */
        object Intrinsic : Loop()
        data class Fixed(val count: Int) : Loop()
        object Forever : Loop()
    }
}
