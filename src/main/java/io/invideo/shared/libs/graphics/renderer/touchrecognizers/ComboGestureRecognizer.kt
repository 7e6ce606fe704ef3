/*
 * Runs a scale recognizer and a rotation recognizer on the same touch events and reports only one
 * of them per touch. Whichever first crosses its threshold claims the shared info record and
 * receives onStart, updates and onEnd. The other recognizer's callbacks are ignored until that
 * gesture ends. start wires both recognizers and returns one Closeable that closes both.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.Angle
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.RotationRecognizerInfo
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.SimpleRotationRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.start
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.ScaleRecognizerInfo
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.SimpleScaleRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.start

class ComboGestureRecognizer : GestureRecognizer<ComboGestureRecognizerListener> {

    companion object {
        /**
         * One 144th of a full turn, which is 2.5 degrees; smaller rotation in either direction
         * does not start a gesture.
         */
        private val minRotateThreshold = Angle.fromRatio(1 / 144.0)
        /**
         * Scale must reach 1.08 or fall to 1/1.08 (about 0.926) before it starts, so growing and
         * shrinking need the same relative change.
         */
        private const val minScaleThreshold = 1.08 // 8%
    }


    override fun start(
        touchEvents: TouchEvents,
        listener: ComboGestureRecognizerListener
    ): Closeable {
        // Both recognizers' callbacks share this record; started together with gestureType acts as
        // the lock that decides which gesture owns the touch.
        val info = GestureRecognizerInfo()
        val scaleListenerInternal = listener.scaleListener
        val rotateListenerInternal = listener.rotateListener
        var scale = 0.0
        var rotate = Angle.fromRatio(0.0)
        val scaleRecognizer = SimpleScaleRecognizer().start(
            touchEvents,
            {
                // Start is reported only once the threshold is crossed in the update callback
            },
            {
                // Ends only a gesture that scale owns; clearing started lets either recognizer
                // claim the next touch.
                if (info.started && info.gestureType == GestureType.SCALE) {
                    scaleListenerInternal.onEnd(this, ratio)
                    info.started = false
                }
            },
            {
                scale = ratio
                if (!info.started) {
                    // Example: a ratio of 1.1 starts a scale gesture, but 0.95 does not, because
                    // 0.95 is above 0.926.
                    if (scale >= minScaleThreshold || scale <= 1/minScaleThreshold) {
                        info.gestureType = GestureType.SCALE
                        info.started = true
                        scaleListenerInternal.onStart(this)
                    }
                    // Do nothing at the moment
                } else {
                    // While a rotation owns the touch, scale updates are dropped.
                    if (info.gestureType == GestureType.SCALE) {
                        scaleListenerInternal.onUpdate(
                            this,
                            ratio
                        )
                    }
                }
            }
        )

        val rotationRecognizer = SimpleRotationRecognizer().start(
            touchEvents,
            {
                // Start is reported only once the threshold is crossed in the update callback
            },
            {
                if (info.started && info.gestureType == GestureType.ROTATE) {
                    rotateListenerInternal.onEnd(this, delta)
                    info.started = false
                }
            },
            {
                rotate = delta
                if (!info.started) {
                    // The absolute value makes both directions count, so a delta of -3 degrees
                    // starts a rotation.
                    if (rotate.absoluteValue >= minRotateThreshold) {
                        info.gestureType = GestureType.ROTATE
                        info.started = true
                        rotateListenerInternal.onStart(this)
                    }
                } else {
                    if (info.gestureType == GestureType.ROTATE) {
                        rotateListenerInternal.onUpdate(
                            this,
                            delta
                        )
                    }
                }
            }
        )

        // Closing the result stops both recognizers.
        return Closeable {
            scaleRecognizer.close()
            rotationRecognizer.close()
        }
    }

    /**
     * In this class only gestureType and started are read or written; the other fields keep their
     * defaults.
     */
    data class GestureRecognizerInfo(
        var gestureType: GestureType = GestureType.NONE,
        var started: Boolean = false,
        var completed: Boolean = true,
        var rotateInfo: RotationRecognizerInfo = RotationRecognizerInfo(),
        var scaleInfo: ScaleRecognizerInfo = ScaleRecognizerInfo(),
    )

    enum class GestureType {
        NONE,
        SCALE,
        ROTATE,
    }
}
