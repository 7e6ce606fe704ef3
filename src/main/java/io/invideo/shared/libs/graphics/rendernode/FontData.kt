/*
 * Holds a font resource path, text size and drop-shadow settings, with the shadow color as korim
 * RGBA.
 */
package io.invideo.shared.libs.graphics.rendernode

import com.soywiz.korim.color.RGBA

data class FontData(
    val fontPath: ResourcePath,
    val dropShadowRadius: Int,
    val dropShadow: Int,
    val dropShadowColor: RGBA,
    val textSize: Double
)
