/*
 * Bundles the serializable data for a transition panel, namely clip metadata, a split flag,
 * optional graphics data, a duration range and optional panel state, and implements
 * IPanelMetaData.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipGfxData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.DurationData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import kotlinx.serialization.Serializable

@Serializable
data class TransitionPanelMetaData(
    override val clipMetaData: ClipMetaData,
    override val isSplitEnable: Boolean,
    var clipGfxData: ClipGfxData? = null,
    var durationTimeRange: DurationData,
    override val panelState: PanelState? = null
) : IPanelMetaData
