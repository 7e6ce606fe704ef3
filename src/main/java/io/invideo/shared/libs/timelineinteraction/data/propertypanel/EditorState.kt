/*
 * Models the property panel editor as a closed set of states, so a `when` over EditorState must
 * handle all five cases.
 */
package io.invideo.shared.libs.timelineinteraction.data.propertypanel

sealed class EditorState {

    object Format : EditorState()

    object StandBy : EditorState()

    data class Selected(
        val clipId: String,
        val panelType: PanelType,
        val panelBehaviour: PanelBehaviour = PanelBehaviour.NONE,
    ) : EditorState()

    /**
     * Given only a clip id, the offset starts at 0.0 and the behaviour at NONE.
     */
    data class Transition(
        val clipId: String,
        val offset: Double = 0.0,
        val panelBehaviour: PanelBehaviour = PanelBehaviour.NONE
    ) : EditorState()

    data class Canvas(
        val property: PanelProperty = PanelProperty.NONE,
        val offset: Double = 0.0
    ) : EditorState()
}
