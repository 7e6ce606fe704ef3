// Stands in for KorGE/korlibs 3.x (korim.color): ColorAdd, a signed per-channel colour offset, and
// colour helpers.
package com.soywiz.korim.color

@JvmInline
value class ColorAdd(val value: Int) {
    companion object {
        val NEUTRAL = ColorAdd(0x7F7F7F7F)
    }
}

fun RGBA.withAd(alpha: Double): RGBA = withA((alpha * 255).toInt().coerceIn(0, 255))

/** [color] with its alpha multiplied by [alpha]. */
fun RGBA.Companion.concatAd(color: RGBA, alpha: Double): RGBA = color.withA((color.a * alpha).toInt().coerceIn(0, 255))

fun Int.toRGBA(): RGBA = RGBA(this)
