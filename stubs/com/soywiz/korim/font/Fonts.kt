// Stands in for KorGE/korlibs 3.x (korim.font): fonts with their metrics. Glyph shapes are the
// renderer's (a plain stand-in): a font is known by its name and size metrics.
package com.soywiz.korim.font

import com.soywiz.korim.bitmap.Bitmap32
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.resources.Resourceable

data class FontMetrics(var size: Double = 0.0, var ascent: Double = 0.0, var descent: Double = 0.0, var lineGap: Double = 0.0) {
    val lineHeight: Double get() = ascent - descent + lineGap
}

interface Font : Resourceable<Font> {
    val name: String
    override fun getOrNull(): Font? = this
    override suspend fun get(): Font = this

    /** Metrics at [size]: ascent 0.8, descent -0.2 and no gap, in units of the size. */
    fun getFontMetrics(size: Double, metrics: FontMetrics = FontMetrics()): FontMetrics = metrics.apply {
        this.size = size
        ascent = size * 0.8
        descent = -size * 0.2
        lineGap = 0.0
    }

    /** Advance width of [text] at [size]: half the size per character. */
    fun measureWidth(text: String, size: Double): Double = text.length * size * 0.5
}

class TtfFont(val data: ByteArray, override val name: String = "TtfFont") : Font

class BitmapFont(val atlas: Bitmap32, val fontSize: Double, override val name: String = "BitmapFont") : Font

val defaultTtfFont: TtfFont by lazy { TtfFont(ByteArray(0), "default") }

suspend fun VfsFile.readTtfFont(): TtfFont = TtfFont(readBytes(), pathInfo.baseNameWithoutExtension)
