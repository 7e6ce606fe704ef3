/*
 * Canvas shapes, each storing its first number divided by its second, so NINE_BY_SIXTEEN holds
 * 0.5625.
 */
package io.invideo.shared.libs.timelineinteraction.data

enum class ResizeMode(val aspectRatio: Float) {
    NINE_BY_SIXTEEN(9f / 16f),
    SIXTEEN_BY_NINE(16f / 9f),
    FOUR_BY_THREE(4f / 3f),
    THREE_BY_FOUR(3f / 4f),
    ONE_BY_ONE(1f / 1f),
    FOUR_BY_FIVE(4f / 5f),
}
