/*
 * Clip properties an editor panel can focus on; NONE is the default in EditorState.Selected.
 */
package io.invideo.shared.features.timeline.presentation.statemanagement

enum class ClipStateProperty {
    FILTER,
    EFFECT,
    ADJUSTMENT,
    GRAIN,
    MASK,
    VOLUME,
    SPEED,
    TURN,
    COLOR,
    FONT,
    ALIGN,
    ANIMATE,
    NONE,
}
