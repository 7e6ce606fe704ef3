/*
 * Lets a view be scaled, rotated and dragged by touch, and returns one Closeable that stops all of
 * it. The view's existing TouchEvents component is reused, or a new one is added, and every
 * recognizer listens to it. Each gesture saves the view's value when it starts and applies the
 * gesture's total change to that saved value.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.component.TouchComponent
import com.soywiz.korge.input.TouchEvents
import com.soywiz.korge.view.View
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.plus

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.DualTouchPanRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.PanRecognizerInfo
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.PanRecognizerListener
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.SingleTouchPanRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.withTouchInsideOnly
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.SimpleRotationRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.start
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.SimpleScaleRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.start
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.withThreshold

fun View.startGestureRecognition(): Closeable {
    // reuse the view's touch events component, or add one if there is none yet
    val touchEvents =
        this.getComponentsOfType(TouchComponent)?.firstOrNull { it is TouchEvents } as TouchEvents?
            ?: addComponent(TouchEvents(this)) as TouchEvents

    // Saved at gesture start so each update sets scale from this base, not from the last frame's
    // result: a base of 2.0 and a ratio of 1.5 gives 3.0 however many updates came before.
    var scaleStart = scale
    val scaleClosable = SimpleScaleRecognizer().withThreshold(150).start(
        touchEvents,
        {
            scaleStart = this@startGestureRecognition.scale
        },
        { },
        {
            // The recognizer supplies ratio as the lambda's receiver, so this line reads it
            // without a parameter.
            this@startGestureRecognition.scale = scaleStart * ratio
        }
    )

    // Works like scaleStart: delta is added to the rotation saved when the gesture began, so a
    // delta of 30 degrees on a base of 10 gives 40.
    var rotationStart = rotation
    val rotationClosable = SimpleRotationRecognizer().start(
        touchEvents,
        {
            rotationStart = this@startGestureRecognition.rotation
        },
        { },
        {
            this@startGestureRecognition.rotation = rotationStart + delta
        }
    )

    // One listener serves both pan recognizers, so a pan that starts later overwrites pointStart
    // for both.
    val panListener = object : PanRecognizerListener {
        val pointStart = Point()

        override fun onStart(info: PanRecognizerInfo) {
            // Copies the view's current x and y into pointStart, which is the base that onUpdate
            // adds the pan offset to.
            this@startGestureRecognition.localXY(pointStart)
        }

        override fun onUpdate(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
            this@startGestureRecognition.x = pointStart.x + xPan
            this@startGestureRecognition.y = pointStart.y + yPan
        }
    }

    // Each pan recognizer only reacts to touches that land inside this view.
    val singleTouchPanClosable = SingleTouchPanRecognizer().withTouchInsideOnly(this).start(touchEvents, panListener)
    val dualTouchPanClosable = DualTouchPanRecognizer().withTouchInsideOnly(this).start(touchEvents, panListener)

    // Closing this stops all four recognizers.
    return Closeable {
        scaleClosable.close()
        rotationClosable.close()
        singleTouchPanClosable.close()
        dualTouchPanClosable.close()
    }
}
