/*
 * Lists four turn operations, two rotations and two flips.
 */
package io.invideo.shared.libs.timelineinteraction.data

enum class TurnAction {
    ROTATE_LEFT,
    ROTATE_RIGHT,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
}
