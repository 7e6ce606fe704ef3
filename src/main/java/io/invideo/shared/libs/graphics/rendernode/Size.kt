package io.invideo.shared.libs.graphics.rendernode

/**
 * A width and a height, in canvas pixels.
 */
data class Size(
    val width: Double,
    val height: Double,
)
