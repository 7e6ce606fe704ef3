/*
 * Ways a panel change can apply; EditorState and PanelState default to NONE.
 */
package io.invideo.shared.libs.timelineinteraction.data.propertypanel

enum class PanelBehaviour {
    SHOW,
    UPDATE,
    SWAP,
    NONE
}
