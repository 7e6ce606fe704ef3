@file:JvmName("PanRecognizerKt")

package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable

/**
 * Copying all the fields from [info] to this.
 */
fun PanRecognizerInfo.copyFrom(info: PanRecognizerInfo) {
    // Assigns the Point references, so both infos share the same start and current instances.
    started = info.started
    completed = info.completed
    start = info.start
    current = info.current
}

/**
 * Starts this [PanRecognizer] using the given [touchEvents], and sets they gesture listener by the
 * given callbacks.
 */
@Suppress("UNUSED")
fun PanRecognizer.start(
    touchEvents: TouchEvents,
    start: PanRecognizerInfo.() -> Unit = {},
    end: PanRecognizerInfo.(xPan: Double, yPan: Double) -> Unit = { _, _ -> },
    update: PanRecognizerInfo.(xPan: Double, yPan: Double) -> Unit
): Closeable = this.start(
    touchEvents,
    object : PanRecognizerListener {
        // Only update is required; start and end default to no-ops, and each lambda gets the info
        // as its receiver.
        override fun onStart(info: PanRecognizerInfo) {
            start.invoke(info)
        }

        override fun onEnd(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
            end.invoke(info, xPan, yPan)
        }

        override fun onUpdate(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
            update.invoke(info, xPan, yPan)
        }
    }
)
