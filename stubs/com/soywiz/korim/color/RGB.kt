// Stands in for KorGE/korlibs 3.x (korim): com.soywiz.korim.color.RGB, used by this project as an
// opaque colour value (red, green, blue; no alpha), packed as 0x00BBGGRR like RGBA.
package com.soywiz.korim.color

/**
 * In korim, RGB is a colour-format object, not a value class.
 */
@JvmInline
value class RGB(val rgb: Int) {
    val r: Int get() = rgb and 0xFF
    val g: Int get() = (rgb ushr 8) and 0xFF
    val b: Int get() = (rgb ushr 16) and 0xFF

    override fun toString(): String = "RGB($r, $g, $b)"

    companion object {
        operator fun invoke(r: Int, g: Int, b: Int): RGB =
            RGB(r.coerceIn(0, 0xFF) or (g.coerceIn(0, 0xFF) shl 8) or (b.coerceIn(0, 0xFF) shl 16))
    }
}
