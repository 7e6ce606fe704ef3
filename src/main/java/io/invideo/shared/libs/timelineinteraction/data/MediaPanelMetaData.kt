/*
 * Serializable data class implementing IPanelMetaData that carries a media clip's panel data: clip
 * metadata, split and delete permissions, graphics data, speed, volume, media type, base-media
 * flag and optional panel state.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipGfxData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import kotlinx.serialization.Serializable

@Serializable
data class MediaPanelMetaData(
    override val clipMetaData: ClipMetaData,
    override val isSplitEnable: Boolean,
    val isDeleteEnable: Boolean = true,
    var clipGfxData: ClipGfxData? = null,
    var appliedSpeed: Float = 1f,
    var appliedVolume: Float = 1f,
    var mediaType: String,
    var minAllowedSpeed: Float = 0.1f,
    var isBaseMedia: Boolean,
    override val panelState: PanelState? = null,
): IPanelMetaData
