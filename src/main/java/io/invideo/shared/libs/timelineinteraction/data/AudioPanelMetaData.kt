/*
 * Serializable audio-panel metadata implementing IPanelMetaData, pairing clip data, a split flag
 * and optional panel state with volume, speed and voice-over settings.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState

import kotlinx.serialization.Serializable

@Serializable
data class AudioPanelMetaData(
    override val clipMetaData: ClipMetaData,
    override val isSplitEnable: Boolean,
    var appliedVolume: Float = 1.0f, //1x
    var appliedSpeed: Float = 1.0f,
    var minAllowedSpeed: Float = 0.1f,
    val isVoiceOver: Boolean = false,
    override val panelState: PanelState? = null
) : IPanelMetaData
