/*
 * Values for EditorState.Selected.panelBehaviour, which defaults to NONE.
 */
package io.invideo.shared.features.timeline.presentation.statemanagement

enum class PanelBehaviour {
    SHOW,
    UPDATE,
    SWAP,
    NONE,
}
