/*
 * Contract for panel metadata, exposing clip metadata, a panel state that may be null, and a
 * split-enabled flag.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState

interface IPanelMetaData {
    val clipMetaData: ClipMetaData
    val panelState: PanelState?
    val isSplitEnable: Boolean
}
