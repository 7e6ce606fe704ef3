package io.invideo.shared.libs.graphics.rendernode

/**
 * A position on the canvas, in canvas pixels; Point() is the origin.
 */
data class Point(
    val x: Double = 0.0,
    val y: Double = 0.0,
)
