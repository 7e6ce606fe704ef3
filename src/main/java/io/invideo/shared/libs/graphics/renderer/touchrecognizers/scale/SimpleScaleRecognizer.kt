/*
 * Turns two-finger touch movement into scale gesture callbacks. The update handler measures the
 * distance between the first two touches and reports start and update events. The end handler and
 * any update with fewer than two touches finish the gesture through markComplete. Both handlers
 * share one info object and a skip flag, and the returned Closeable removes both.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.Point

internal class SimpleScaleRecognizer : ScaleRecognizer {
    override fun start(touchEvents: TouchEvents, listener: ScaleRecognizerListener): Closeable {

        val info = ScaleRecognizerInfo()
        // Set on touch end so that the next update event is skipped
        var hasJustEnded = false

        val endAllClosable = touchEvents.endAll {
            // Only touch sets of one or two points complete the gesture here, and markComplete's
            // completed check stops onEnd from firing twice.
            if (it.infos.size == 1 || it.infos.size == 2) markComplete(info, listener)
            hasJustEnded = true
        }

        val updateAllClosable = touchEvents.updateAll {

            if (hasJustEnded) {
                hasJustEnded = false
            } else {
                if (it.infos.size >= 2) {
                    val info0 = it.infos[0]
                    val info1 = it.infos[1]
                    // A gesture starts on the first two-finger update after a completion, so
                    // started is true for that single update only.
                    info.started = info.completed
                    info.completed = false
                    info.current = Point.distance(info0.global, info1.global)

                    if (info.started) {
                        info.start = Point.distance(info0.global, info1.global)
                        listener.onStart(info)
                    }
                    listener.onUpdate(info, info.ratio)

                } else {
                    markComplete(info, listener)
                }
            }

        }

        return Closeable {
            endAllClosable.close()
            updateAllClosable.close()
        }
    }

    /**
     * Sends a final onUpdate, then onEnd, once per gesture; further calls do nothing until an
     * update clears completed.
     */
    private fun markComplete(info: ScaleRecognizerInfo, listener: ScaleRecognizerListener) {
        if (!info.completed) {
            info.completed = true
            info.started = false
            listener.onUpdate(info, info.ratio)
            listener.onEnd(info, info.ratio)
        }
    }
}
