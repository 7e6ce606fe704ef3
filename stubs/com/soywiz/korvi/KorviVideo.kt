// Stands in for KorGE/korlibs 3.x (korvi): a playable video that publishes its frames. The
// platform player (ExoPlayer here) is the app's subclass.
package com.soywiz.korvi

import com.soywiz.klock.TimeSpan
import com.soywiz.klock.hr.HRTimeSpan
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korio.async.Signal
import com.soywiz.korma.geom.Matrix3D

/**
 * Every playback method here does nothing, running is always false, and nothing in these classes
 * emits onVideoFrame or onComplete.
 */
interface BaseKorviSeekable {
    suspend fun seek(time: HRTimeSpan)
}

abstract class KorviVideo : BaseKorviSeekable {
    class Frame(val coords: BmpCoordsWithT<Bitmap>, val position: HRTimeSpan, val duration: HRTimeSpan) {
        val data: Bitmap get() = coords.base
    }

    val onVideoFrame = Signal<Frame>()
    val onComplete = Signal<Unit>()
    open val running: Boolean get() = false
    open val elapsedTimeHr: HRTimeSpan get() = HRTimeSpan.ZERO
    val elapsedTime: TimeSpan get() = elapsedTimeHr.timeSpan
    open val isInitialized: Boolean get() = true

    open fun prepare() = Unit
    open fun render() = Unit
    open suspend fun getDuration(): HRTimeSpan? = null
    open suspend fun getTotalFrames(): Long? = null
    open suspend fun play() = Unit
    open suspend fun pause() = Unit
    override suspend fun seek(time: HRTimeSpan) = Unit
    open suspend fun stop() = Unit
    open suspend fun close() = Unit
}

/** Sets the texture-coordinate transform the platform gives for [bmp]'s frames (a plain stand-in). */
fun KorviSetBitmapTransformMat(bmp: Bitmap, matrix: Matrix3D) {
    bmp.texture = matrix
}
