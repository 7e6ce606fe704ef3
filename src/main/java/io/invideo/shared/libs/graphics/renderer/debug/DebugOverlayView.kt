/*
 * A debug panel, drawn at four times normal size, that turns pan snapping on and off and nudges
 * its minimum speed, maximum speed and time window. These settings live on the stage's Views, so
 * they are shared with the pan recognizer that reads them. Each button changes one setting and
 * then redraws the info line. updateSpeed shows gesture statistics passed in from outside. init
 * must build every widget before its closing updateText call.
 */
package io.invideo.shared.libs.graphics.renderer.debug

import com.soywiz.klock.TimeSpan
import com.soywiz.klock.seconds
import com.soywiz.korge.ui.UIButton
import com.soywiz.korge.ui.UIHorizontalStack
import com.soywiz.korge.ui.UIText
import com.soywiz.korge.ui.UIVerticalStack
import com.soywiz.korge.ui.clicked
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.Views
import com.soywiz.korge.view.addTo
import com.soywiz.korma.math.roundDecimalPlaces

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.snappingEnabled
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.snappingSpeedMax
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.snappingSpeedMin
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.snappingWindow

class DebugOverlayView : Container() {
    lateinit var toggleButton: UIButton
    lateinit var accelText: UIText
    lateinit var speedText: UIText
    lateinit var numText: UIText
    lateinit var infoText: UIText

    companion object {
        const val UI_SCALE = 4.0
        const val SCALE_DELTA = 0.1
        const val SMALL_BUTTON_WIDTH = 50.0
    }

    /**
     * This is looked up from the current stage on each access, so it is null until the overlay is
     * attached. Until then, clicks change nothing.
     */
    val views: Views? get() = stage?.views

    /**
     * Moves the lower speed bound by delta. The buttons pass plus or minus 0.1, so 1.0 becomes 0.9
     * or 1.1.
     */
    private fun minSpeed(delta: Double) {
        views?.let {
            it.snappingSpeedMin += delta
            updateText()
        }
    }

    private fun maxSpeed(delta: Double) {
        views?.let {
            it.snappingSpeedMax += delta
            updateText()
        }
    }

    /**
     * delta is read as seconds, so each win button moves the window by 0.1 s.
     */
    private fun winTime(delta: Double) {
        views?.let {
            it.snappingWindow += delta.seconds
            updateText()
        }
    }

    /**
     * These fallbacks are only for display while detached: an unbounded range and a 0.5 s window.
     */
    val snappingSpeedMin: Double
        get() = views?.snappingSpeedMin ?: Double.NEGATIVE_INFINITY

    val snappingSpeedMax: Double
        get() = views?.snappingSpeedMax ?: Double.POSITIVE_INFINITY

    val snappingWindow: TimeSpan
        get() = views?.snappingWindow ?: 0.5.seconds

    /**
     * The label reads "NOT SNAPPING" only when snappingEnabled is explicitly false, so a detached
     * overlay still shows "SNAPPING". The lateinit widgets must already exist when this runs.
     */
    fun updateText() {
        toggleButton.text =
            if (views?.snappingEnabled == false) "NOT SNAPPING" else "SNAPPING"
        // Both bounds are rounded to two decimals, so 1.234 shows as 1.23.
        infoText.text =
            "Snapping in range: ${snappingSpeedMin.roundDecimalPlaces(2)}-${
                snappingSpeedMax.roundDecimalPlaces(
                    2
                )
            } cm/s & window = $snappingWindow"
    }

    init {
        scale = UI_SCALE

        val vert = UIVerticalStack(100.0, 0.0, true).addTo(this)
        val hsRow = UIHorizontalStack(32.0, 0.0).addTo(vert)
        hsRow.apply {
            // The label starts empty and is filled in by the updateText call at the end of init.
            toggleButton = UIButton(100.0, 32.0, text = "").addTo(this).clicked {
                views?.apply {
                    snappingEnabled = !snappingEnabled
                    updateText()
                }
            }
            UIButton(SMALL_BUTTON_WIDTH, 32.0, text = "min-").addTo(this).clicked {
                minSpeed(-SCALE_DELTA)
            }
            UIButton(SMALL_BUTTON_WIDTH, 32.0, text = "min+").addTo(this).clicked {
                minSpeed(SCALE_DELTA)
            }
            UIButton(SMALL_BUTTON_WIDTH, 32.0, text = "max-").addTo(this).clicked {
                maxSpeed(-SCALE_DELTA)
            }
            UIButton(SMALL_BUTTON_WIDTH, 32.0, text = "max+").addTo(this).clicked {
                maxSpeed(SCALE_DELTA)
            }
            UIButton(SMALL_BUTTON_WIDTH, 32.0, text = "win-").addTo(this).clicked {
                winTime(-SCALE_DELTA)
            }
            UIButton(SMALL_BUTTON_WIDTH, 32.0, text = "win+").addTo(this).clicked {
                winTime(SCALE_DELTA)
            }
        }
        // These texts must be assigned before the updateText call below, because it writes
        // infoText.
        infoText = UIText("-", 128.0, 18.0).addTo(vert)
        speedText = UIText("-", 128.0, 18.0).addTo(vert)
        accelText = UIText("-", 128.0, 18.0).addTo(vert)
        numText = UIText("-", 128.0, 18.0).addTo(vert)
        updateText()
    }

    fun show() {
        visible = true
    }

    fun hide() {
        visible = false
    }

    /**
     * Only formats the given values to two decimals. It never reads or changes Views.
     */
    fun updateSpeed(averageSpeed: Double, averageAcceleration: Double, numSamples: Int) {
        speedText.text = "${averageSpeed.roundDecimalPlaces(2)} cm/s"
        accelText.text = "${averageAcceleration.roundDecimalPlaces(2)} cm/s^2"
        numText.text = "$numSamples"
    }
}
