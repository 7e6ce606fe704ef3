// Stands in for KorGE/korlibs 3.x (korim): com.soywiz.korim.text.TextAlignment, a horizontal and a
// vertical alignment; LEFT/CENTER/RIGHT sit on the baseline.
package com.soywiz.korim.text

data class HorizontalAlign(val ratio: Double) {
    companion object {
        val LEFT = HorizontalAlign(0.0)
        val CENTER = HorizontalAlign(0.5)
        val RIGHT = HorizontalAlign(1.0)
    }
}

data class VerticalAlign(val ratio: Double) {
    companion object {
        val TOP = VerticalAlign(0.0)
        val MIDDLE = VerticalAlign(0.5)
        val BOTTOM = VerticalAlign(1.0)
        // Not a ratio of the box: the text's baseline.
        val BASELINE = VerticalAlign(Double.NaN)
    }
}

data class TextAlignment(val horizontal: HorizontalAlign, val vertical: VerticalAlign) {
    companion object {
        val TOP_LEFT = TextAlignment(HorizontalAlign.LEFT, VerticalAlign.TOP)
        val TOP_CENTER = TextAlignment(HorizontalAlign.CENTER, VerticalAlign.TOP)
        val TOP_RIGHT = TextAlignment(HorizontalAlign.RIGHT, VerticalAlign.TOP)
        val LEFT = TextAlignment(HorizontalAlign.LEFT, VerticalAlign.BASELINE)
        val CENTER = TextAlignment(HorizontalAlign.CENTER, VerticalAlign.BASELINE)
        val RIGHT = TextAlignment(HorizontalAlign.RIGHT, VerticalAlign.BASELINE)
    }
}
