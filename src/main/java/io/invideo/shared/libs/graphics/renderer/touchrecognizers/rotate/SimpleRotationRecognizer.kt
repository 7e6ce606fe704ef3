/*
 * Turns two-finger touch input into rotation callbacks by subscribing to touch end and update
 * events that share one info object and a skip flag. Each update with at least two touches sets
 * current to the angle between the first two touch points, and on the first update after a
 * completion it also sets start and calls onStart before onUpdate. An update with fewer touches,
 * or an end event with one or two touches, finishes the gesture through markComplete.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.between

class SimpleRotationRecognizer : RotationRecognizer {
    override fun start(touchEvents: TouchEvents, listener: RotationRecognizerListener): Closeable {
        val info = RotationRecognizerInfo()

        // The update that directly follows an end event is skipped
        var hasJustEnded = false

        // Only end events reporting one or two touches complete the gesture; every end event still
        // sets the skip flag.
        val endCancel = touchEvents.endAll {
            if (it.infos.size == 1 || it.infos.size == 2) {
                markComplete(info, listener)
            }
            hasJustEnded = true
        }
        val upCancel = touchEvents.updateAll {
            if (hasJustEnded) {
                hasJustEnded = false
            } else {
                if (it.infos.size >= 2) {
                    val info1 = it.infos[0]
                    val info2 = it.infos[1]
                    info.apply {
                        // This is true only when the previous gesture was marked complete, so
                        // start is reset once per gesture.
                        started = completed
                        completed = false
                        current = Angle.between(info1.global.x, info1.global.y, info2.global.x, info2.global.y)

                        if (started) {
                            start =  Angle.between(info1.global.x, info1.global.y, info2.global.x, info2.global.y)
                            listener.onStart(info)
                        }

                        listener.onUpdate(info, delta)
                    }
                } else {
                    markComplete(info, listener)
                }
            }
        }

        // Closing the returned handle removes both handlers.
        return Closeable {
            endCancel.close()
            upCancel.close()
        }
    }

    private fun markComplete(
        info: RotationRecognizerInfo,
        listener: RotationRecognizerListener
    ) {
        // The completed guard means that repeated completions send onUpdate and onEnd only once.
        if (!info.completed) {
            info.completed = true
            listener.onUpdate(info, info.delta)
            listener.onEnd(info, info.delta)
        }
    }
}
