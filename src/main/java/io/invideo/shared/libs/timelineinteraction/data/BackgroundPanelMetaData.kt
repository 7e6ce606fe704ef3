/*
 * Holds serializable panel metadata for a background clip: optional BgData plus the fields
 * IPanelMetaData requires.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a no-argument instance has null bgData and panelState, split
 * disabled, and ClipMetaData.DUMMY.
 */
@Serializable
data class BackgroundPanelMetaData(
    val bgData: BgData? = null,
    override val clipMetaData: ClipMetaData = ClipMetaData.DUMMY,
    override val isSplitEnable: Boolean = false,
    override val panelState: PanelState? = null
) : IPanelMetaData
