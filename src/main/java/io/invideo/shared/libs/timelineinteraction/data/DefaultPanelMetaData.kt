/*
 * Holds serializable panel metadata with only the fields IPanelMetaData declares.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import kotlinx.serialization.Serializable

/**
 * Unlike BackgroundPanelMetaData, clipMetaData and isSplitEnable have no defaults and must be
 * passed; only panelState defaults to null.
 */
@Serializable
data class DefaultPanelMetaData(
    override val clipMetaData: ClipMetaData,
    override val isSplitEnable: Boolean,
    override val panelState: PanelState? = null
) : IPanelMetaData
