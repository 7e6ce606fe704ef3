/*
 * Wraps a PanRecognizer so that a listener hears only pans whose start point hits `view`. The
 * start method gives the wrapped recognizer an inner listener. That listener decides in onStart
 * with hitTestAny, then passes onUpdate and onEnd through only when that check passed. The flag
 * lives in each start call, so separate start calls do not share it.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korge.view.View
import com.soywiz.korio.lang.Closeable

class TouchInsidePanRecognizerDecorator(
    private val view: View,
    private val panRecognizer: PanRecognizer
) : PanRecognizerDecorator {

    override fun start(
        touchEvents: TouchEvents,
        listener: PanRecognizerListener
    ): Closeable {

        // True while the current pan started inside `view`
        var started = false

        val touchInsideListener = object : PanRecognizerListener {
            override fun onStart(info: PanRecognizerInfo) {
                // Throws IllegalArgumentException if the recognizer calls onStart without a start
                // point.
                val start = requireNotNull(info.start)

                // Events are forwarded only if the start point is inside `view`.
                started = view.hitTestAny(start.x, start.y)
                if (started) {
                    listener.onStart(info)
                }
            }

            override fun onUpdate(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
                if (started) {
                    listener.onUpdate(info, xPan, yPan)
                }
            }

            override fun onEnd(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
                if (started) {
                    listener.onEnd(info, xPan, yPan)
                }

                // Reset after every end, forwarded or not, so each pan is judged only by its own
                // start point.
                started = false
            }
        }

        // Closing this handle stops the wrapped recognizer, which stops all forwarding.
        val closeable = panRecognizer.start(touchEvents, touchInsideListener)
        return closeable
    }
}
