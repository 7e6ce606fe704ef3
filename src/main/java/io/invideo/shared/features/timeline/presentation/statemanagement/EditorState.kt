/*
 * Models the editor's mode: Global with a global property, Selected with a clip's identifier,
 * type, property and panel behaviour, or the stateless objects Standby and Transition. The data
 * classes give value equality and copy() for deriving new states.
 */
package io.invideo.shared.features.timeline.presentation.statemanagement

import io.invideo.shared.libs.graphics.rendernode.Identifier

sealed class EditorState {

    data class Global(
        val property: GlobalStateProperty = GlobalStateProperty.NONE,
        val offset: Double = 0.0,
    ) : EditorState()

    data class Selected(
        val identifier: Identifier,
        val clipType: SelectedClipType,
        val property: ClipStateProperty = ClipStateProperty.NONE,
        val panelBehaviour: PanelBehaviour = PanelBehaviour.NONE,
        val offset: Double = 0.0,
    ) : EditorState()

    object Standby : EditorState()

    object Transition : EditorState()
}
