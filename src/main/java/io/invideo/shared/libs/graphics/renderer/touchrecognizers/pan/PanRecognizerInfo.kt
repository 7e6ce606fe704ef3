package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.korma.geom.Point

/**
 * Information that can be obtained during a panning gesture.
 * - [started]: whether the gesture has started yet
 * - [completed]: whether the gesture has completed
 * - [start]: the initial position of the current gesture.
 * - [current]: the current position of the gesture.
 */
data class PanRecognizerInfo(
    var started: Boolean = false,
    var completed: Boolean = true,
    var start: Point? = null,
    var current: Point? = null
) {
    /**
     * Missing points count as 0; start (10, 20) and current (15, 5) give xPan 5, yPan -15.
     */
    val xPan get() = (current?.x ?: 0.0) - (start?.x ?: 0.0)
    val yPan get() = (current?.y ?: 0.0) - (start?.y ?: 0.0)
}
