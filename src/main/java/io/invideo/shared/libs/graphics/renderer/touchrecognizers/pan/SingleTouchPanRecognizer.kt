/*
 * Turns single-finger touch updates into pan listener callbacks. A shared info object tracks state
 * across updates: an update that follows a completed gesture starts a new one and calls onStart.
 * Each single-touch update then calls onUpdate. A multi-touch update or a single-touch end
 * completes the gesture once, with a final onUpdate followed by onEnd. The justEnded flag swallows
 * the first update after an end. The returned Closeable detaches both handlers.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable

/**
 * Single touch drag
 */
class SingleTouchPanRecognizer : PanRecognizer {
    override fun start(touchEvents: TouchEvents, listener: PanRecognizerListener): Closeable {
        var justEnded = false
        val info = PanRecognizerInfo()

        // The guard makes this idempotent, so an end followed by a multi-touch update doesn't
        // report the end twice.
        fun markComplete() {
            if (!info.completed) {
                info.completed = true
                info.started = false
                listener.onUpdate(info, info.xPan, info.yPan)
                listener.onEnd(info, info.xPan, info.yPan)
            }
        }

        val endAll = touchEvents.endAll {
            if (it.infos.size == 1) {
                markComplete()
            }
            justEnded = true
        }
        val updateAll = touchEvents.updateAll {
            if (justEnded) {
                justEnded = false
            } else {
                if (it.infos.size == 1) {
                    val touchInfo = it.infos[0]
                    // This is true only when the previous state was completed.
                    info.started = info.completed
                    info.completed = false
                    info.current = touchInfo.global
                    if (info.started) {
                        info.start = touchInfo.global.immutable
                        listener.onStart(info)
                    }
                    listener.onUpdate(info, info.xPan, info.yPan)
                } else {
                    markComplete()
                }
            }
        }

        return Closeable {
            endAll.close()
            updateAll.close()
        }
    }
}
