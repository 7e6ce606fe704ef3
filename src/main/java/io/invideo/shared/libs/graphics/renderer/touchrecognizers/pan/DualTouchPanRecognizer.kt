/*
 * Tracks a two-finger pan by the midpoint of both touches, through one PanRecognizerInfo shared by
 * the end and update handlers. An update with exactly two touches starts or moves the gesture;
 * other touch counts or an end finish it, and the returned Closeable detaches both handlers.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.Point

class DualTouchPanRecognizer : PanRecognizer {
    override fun start(touchEvents: TouchEvents, listener: PanRecognizerListener): Closeable {
        val info = PanRecognizerInfo()

        // Lets an end swallow the next update, so that update cannot restart a gesture.
        var hasJustEnded = false
        val closeableEndAll = touchEvents.endAll {
            if (it.infos.size == 1 || it.infos.size == 2) {
                markComplete(info, listener)
            }
            hasJustEnded = true
        }
        val closeableUpdateAll = touchEvents.updateAll {
            if (hasJustEnded) {
                hasJustEnded = false
                return@updateAll
            }
            if (it.infos.size == 2) {
                val finger1 = it.infos[0]
                val finger2 = it.infos[1]
                // True only on the first two-finger update after completion; e.g. a first midpoint
                // of (10,10) becomes start, and a later (14,10) gives xPan 4.
                info.started = info.completed
                info.completed = false
                info.current = Point.middle(finger1.global, finger2.global)
                if (info.started) {
                    info.start = Point.middle(finger1.global, finger2.global)
                    listener.onStart(info)
                }
                listener.onUpdate(info, info.xPan, info.yPan)
            } else {
                markComplete(info, listener)
            }
        }
        return Closeable {
            closeableEndAll.close()
            closeableUpdateAll.close()
        }
    }

    private fun markComplete(info: PanRecognizerInfo, listener: PanRecognizerListener) {
        if (!info.completed) {
            info.completed = true
            info.started = false
            listener.onUpdate(info, info.xPan, info.yPan)
            listener.onEnd(info, info.xPan, info.yPan)
        }
    }
}
