/*
 * The four turn operations: two rotations and two flips.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn

internal enum class TurnType {
    ROTATE_LEFT,
    ROTATE_RIGHT,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL
}
