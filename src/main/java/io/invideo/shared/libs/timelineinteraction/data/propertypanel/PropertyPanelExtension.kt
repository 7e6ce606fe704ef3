package io.invideo.shared.libs.timelineinteraction.data.propertypanel

import io.invideo.shared.libs.timelineinteraction.data.AudioPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.MediaPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.TextPanelMetaData

/* Media Panel related extensions start */
fun MediaPanelMetaData.updatePanelProperty(panelProperty: PanelProperty): MediaPanelMetaData {
    // A null panelState stays null, so the property is dropped rather than a new state being
    // created.
    return this.copy(panelState = this.panelState?.copy(panelProperty = panelProperty))
}

fun MediaPanelMetaData.getPanelProperty(): PanelProperty {
    // No panelState reads as PanelProperty.NONE, never null.
    return this.panelState?.panelProperty ?: PanelProperty.NONE
}
/* Media Panel related extensions end */

/* Audio Panel related extensions start */
fun AudioPanelMetaData.updatePanelProperty(panelProperty: PanelProperty): AudioPanelMetaData {
    // Same null handling as the media panel.
    return this.copy(panelState = this.panelState?.copy(panelProperty = panelProperty))
}

fun AudioPanelMetaData.getPanelProperty(): PanelProperty {
    return this.panelState?.panelProperty ?: PanelProperty.NONE
}
/* Audio Panel related extensions end */

/* Text Panel related extensions start */
fun TextPanelMetaData.updatePanelProperty(panelProperty: PanelProperty): TextPanelMetaData {
    // Same null handling as the media panel.
    return this.copy(panelState = this.panelState?.copy(panelProperty = panelProperty))
}

fun TextPanelMetaData.getPanelProperty(): PanelProperty {
    return this.panelState?.panelProperty ?: PanelProperty.NONE
}
/* Text Panel related extensions end */
