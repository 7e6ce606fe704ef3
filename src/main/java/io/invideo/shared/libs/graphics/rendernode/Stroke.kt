/*
 * Holds the color and size of a stroke, with size as a Double.
 */
package io.invideo.shared.libs.graphics.rendernode

import com.soywiz.korim.color.RGBA

data class Stroke(
    val color: RGBA,
    val size: Double
)
