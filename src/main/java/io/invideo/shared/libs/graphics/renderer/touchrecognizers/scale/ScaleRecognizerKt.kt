@file:JvmName("ScaleRecognizerKt")

package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable

/**
 * Overwrites all four fields in place, so the receiver object is kept.
 */
fun ScaleRecognizerInfo.copyFrom(info: ScaleRecognizerInfo) {
    this.started = info.started
    this.completed = info.completed
    this.start = info.start
    this.current = info.current
}

/**
 * Builds the listener from lambdas run on the info (its ratio is the current scale). Start and end
 * default to no-ops, only update is required.
 */
fun ScaleRecognizer.start(
    touchEvents: TouchEvents,
    start: (ScaleRecognizerInfo.() -> Unit) = {},
    end: (ScaleRecognizerInfo.() -> Unit) = {},
    update: (ScaleRecognizerInfo.() -> Unit)
): Closeable = start(touchEvents, object : ScaleRecognizerListener {
    override fun onStart(info: ScaleRecognizerInfo) {
        start(info)
    }

    override fun onEnd(info: ScaleRecognizerInfo, ratio: Double) {
        end(info)
    }

    override fun onUpdate(info: ScaleRecognizerInfo, ratio: Double) {
        update(info)
    }
})
