/*
 * Mutable state of one scale gesture, handed to listeners.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

data class ScaleRecognizerInfo(
    var started: Boolean = false,
    var completed: Boolean = true,
    var start: Double = 0.0,
    var current: Double = 0.0
) {
    /**
     * This is current divided by start, e.g. 150.0 / 100.0 = 1.5; a zero start gives Infinity or
     * NaN.
     */
    val ratio: Double
        get() = current / start
}
