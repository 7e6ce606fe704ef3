/*
 * Enumerates the three text alignment options: left, right and center.
 */
package io.invideo.shared.libs.timelineinteraction.data

enum class TextAlignmentAction(
) {
    LEFT,
    RIGHT,
    CENTER
}
