/*
 * Carries a resize mode string with the shared panel fields, and is serializable with
 * kotlinx.serialization.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import kotlinx.serialization.Serializable

/**
 * Every field except resizeModeValue has a default, so decoding succeeds when only the resize mode
 * is present.
 */
@Serializable
data class FormatPanelMetaData(
    val resizeModeValue: String,
    override val clipMetaData: ClipMetaData = ClipMetaData.DUMMY,
    override val isSplitEnable: Boolean = false,
    override val panelState: PanelState? = null,
) : IPanelMetaData
