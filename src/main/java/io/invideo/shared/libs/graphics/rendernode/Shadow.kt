/*
 * Holds the color, angle, blur and distance that describe a shadow.
 */
package io.invideo.shared.libs.graphics.rendernode

import com.soywiz.korim.color.RGBA

data class Shadow(
    val color: RGBA,
    val angle: Double,
    val blur: Double,
    val distance: Double
)
