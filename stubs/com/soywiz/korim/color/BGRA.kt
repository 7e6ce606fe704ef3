// Stands in for KorGE/korlibs 3.x (korim): com.soywiz.korim.color.BGRA, the colour format with blue
// in the lowest byte (0xAARRGGBB read as an Int).
package com.soywiz.korim.color

object BGRA {
    /** Swaps the red and blue bytes: 0xAARRGGBB becomes RGBA's packing 0xAABBGGRR. */
    fun bgraToRgba(v: Int): Int =
        (v and 0xFF00FF00.toInt()) or ((v and 0xFF) shl 16) or ((v ushr 16) and 0xFF)
}
