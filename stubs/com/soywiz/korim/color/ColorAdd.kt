// Stands in for KorGE/korlibs 3.x (korim.color): ColorAdd, a signed per-channel colour offset, and
// colour helpers.
package com.soywiz.korim.color

@JvmInline
value class ColorAdd(val value: Int) {
    companion object {
        val NEUTRAL = ColorAdd(0x7F7F7F7F)
    }
}

fun Int.toRGBA(): RGBA = RGBA(this)
