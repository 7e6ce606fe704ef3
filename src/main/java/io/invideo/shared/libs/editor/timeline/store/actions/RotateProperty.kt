/*
 * Two-value enum implementing TurnProperty, with ROTATE_LEFT as ordinal zero and ROTATE_RIGHT as
 * ordinal one.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

enum class RotateProperty : TurnProperty {
    ROTATE_LEFT,
    ROTATE_RIGHT
}
