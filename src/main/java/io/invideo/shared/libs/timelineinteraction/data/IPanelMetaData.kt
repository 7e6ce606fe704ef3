package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState

/**
 * Internal, so only code in this module can implement it.
 */
internal interface IPanelMetaData {
    val clipMetaData: ClipMetaData
    val panelState: PanelState
    val isSplitEnable: Boolean
}
