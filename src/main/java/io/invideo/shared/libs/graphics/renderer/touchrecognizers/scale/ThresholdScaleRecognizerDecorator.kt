/*
 * Wraps another scale recognizer and holds the reported distance at the start value until the
 * fingers move at least threshold away from it. After that it shifts later distances by the
 * threshold, so the reported scale moves on from the start without a jump. The inner recognizer
 * drives a private listener, which refreshes one info object from each event before passing it to
 * the caller's listener.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable
import kotlin.math.absoluteValue

internal class ThresholdScaleRecognizerDecorator(
    private val scaleRecognizer: ScaleRecognizer,
    val threshold: Int
) : ScaleRecognizerDecorator {

    override fun start(touchEvents: TouchEvents, listener: ScaleRecognizerListener): Closeable {
        var isThresholdCrossed = false
        // Offset fixed when the threshold is crossed and kept for the rest of the gesture.
        var thresholdDeltaDistance = 0
        val thresholdInfo = ScaleRecognizerInfo()

        val thresholdListener = object : ScaleRecognizerListener {
            override fun onStart(info: ScaleRecognizerInfo) {
                // Each new gesture makes the threshold apply again.
                isThresholdCrossed = false
                thresholdInfo.copyFrom(info)
                listener.onStart(thresholdInfo)
            }

            override fun onEnd(info: ScaleRecognizerInfo, ratio: Double) {
                thresholdInfo.copyFrom(info)
                // The ratio here comes from thresholdInfo right after copyFrom, with no threshold
                // offset applied.
                listener.onEnd(thresholdInfo, thresholdInfo.ratio)
            }

            override fun onUpdate(info: ScaleRecognizerInfo, ratio: Double) {
                thresholdInfo.copyFrom(info)
                if (!isThresholdCrossed) {
                    // With threshold 20 and start 100, a current of 110 differs by 10, so the
                    // distance stays at 100 and nothing is forwarded.
                    if ((info.current - thresholdInfo.start).absoluteValue < threshold) {
                        thresholdInfo.current = thresholdInfo.start
                    } else {
                        isThresholdCrossed = true
                        // Moving apart subtracts the threshold and moving together adds it: with
                        // start 100, current 125 reports 105 and current 75 reports 95.
                        thresholdDeltaDistance = if (info.current > thresholdInfo.start) {
                            -threshold
                        } else {
                            threshold
                        }
                        thresholdInfo.current = info.current + thresholdDeltaDistance
                    }
                } else {
                    thresholdInfo.current = info.current + thresholdDeltaDistance
                    listener.onUpdate(thresholdInfo, thresholdInfo.ratio)
                }
            }
        }

        return scaleRecognizer.start(touchEvents, thresholdListener)
    }
}
