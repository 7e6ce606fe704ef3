/*
 * Models each editable text attribute as one case of a closed set of immutable values, each
 * carrying a single new value. Stroke and Shadow nest their own sealed groups, so an exhaustive
 * `when` can match a whole group or each member.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import com.soywiz.korim.color.RGB
import com.soywiz.korim.color.RGBA
import com.soywiz.korim.text.TextAlignment
import io.invideo.shared.libs.graphics.rendernode.FontData

sealed class TextProperty {
    data class FontInfo(
        val path: String,
        val id: String,
        val isPro: Boolean,
    ) : TextProperty()

    data class Content(
        val text: String,
    ) : TextProperty()

    data class Alignment(
        val alignment: TextAlignment,
    ) : TextProperty()

    data class TextSize(
        val size: Double,
    ) : TextProperty()

    /**
     * Color here is RGBA, so it carries its own alpha; stroke and shadow colors below are RGB,
     * with opacity held in separate cases.
     */
    data class TextColor(
        val id: String,
        val color: RGBA,
    ) : TextProperty()

    data class Font(
        val fontProperties: FontData,
    ) : TextProperty()

    /**
     * Nested under TextProperty, so every Stroke case is also a TextProperty.
     */
    sealed class Stroke : TextProperty() {
        data class Size(
            val size: Double,
        ) : Stroke()

        data class Opacity(
            val opacity: Float,
        ) : Stroke()

        data class StrokeColor(
            val id: String,
            val color: RGB,
        ) : Stroke()
    }

    sealed class Shadow : TextProperty() {
        data class Angle(
            val angle: Double,
        ) : Shadow()

        data class Distance(
            val distance: Double,
        ) : Shadow()

        data class Blur(
            val blur: Double,
        ) : Shadow()

        data class Opacity(
            val opacity: Float,
        ) : Shadow()

        data class ShadowColor(
            val id: String,
            val color: RGB,
        ) : Shadow()
    }
}
