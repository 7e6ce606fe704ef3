/*
 * Lists the canvas aspect ratios, each carrying its width-to-height ratio as text such as 9:16.
 */
package io.invideo.shared.features.editorGfx.domain.data

enum class CanvasResizeMode(val formatRatio: String) {
    NINE_BY_SIXTEEN("9:16"),
    SIXTEEN_BY_NINE("16:9"),
    FOUR_BY_THREE("4:3"),
    THREE_BY_FOUR("3:4"),
    ONE_BY_ONE("1:1"),
    FOUR_BY_FIVE("4:5")
}
