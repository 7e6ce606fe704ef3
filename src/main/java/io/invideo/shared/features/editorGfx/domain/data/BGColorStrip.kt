/*
 * Models background color strip entries: a fixed picker item, or a color with variants, each
 * exposing an itemId key.
 */
package io.invideo.shared.features.editorGfx.domain.data

sealed class BGColorStrip {
    abstract val itemId: String
    object BGColorPicker: BGColorStrip() {
        override val itemId = "BGColorPicker"
    }
    data class IColor(val id: String, val baseColor: String, val variants: List<ColorVariant>): BGColorStrip() {
        override val itemId get() = id
    }
}
