/*
 * Kinds of panel, used by EditorState.Selected and IPropertyPanel.panelType.
 */
package io.invideo.shared.libs.timelineinteraction.data.propertypanel

enum class PanelType {
    VISUAL,
    AUDIO,
    TEXT,
    TRANSITION,
    GLOBAL,
    FORMAT,
    NONE
}
