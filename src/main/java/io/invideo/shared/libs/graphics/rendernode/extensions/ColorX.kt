/*
 * Converts between hex color strings and korim colors; parsing reads the digits as ARGB, and
 * hexStringARGB writes them back in that order.
 */
package io.invideo.shared.libs.graphics.rendernode.extensions

import com.soywiz.korim.color.BGRA
import com.soywiz.korim.color.RGB
import com.soywiz.korim.color.RGBA
import com.soywiz.krypto.encoding.appendHexByte

// Parses a hex color string, with or without a leading "#"; six-digit values get full alpha
fun getColorFor(colorHex: String): RGBA {
    return RGBA(BGRA.bgraToRgba(parseColorInt(colorHex)))
}

fun getRGBColorFor(colorHex: String): RGB {
    val color = getColorFor(colorHex)
    return RGB(color.r, color.g, color.b)
}

/**
 * Six digits get 0xff000000 OR'ed in as opaque alpha; eight keep their own alpha. Example:
 * "#ff0000" gives 0xffff0000. toInt keeps the low 32 bits.
 */
private fun parseColorInt(colorHex: String): Int {
    return colorHex.removePrefix("#").run {
        val longValue = toLong(16)
        if (length == 6) longValue.or(0xff000000) else longValue
    }.toInt()
}

fun RGBA.hexStringARGB(): String {
    return buildString {
        append('#')
        // Alpha goes first, so getColorFor can read this output back.
        appendHexByte(a)
        appendHexByte(r)
        appendHexByte(g)
        appendHexByte(b)
    }
}
