/*
 * Serializable panel metadata for a text clip, implementing IPanelMetaData with optional text data
 * and panel state.
 */
package io.invideo.shared.libs.timelineinteraction.data

import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipTextData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import kotlinx.serialization.Serializable

/**
 * Both nullable properties default to null, so decoding accepts input that omits them.
 */
@Serializable
data class TextPanelMetaData(
    override val clipMetaData : ClipMetaData,
    override val isSplitEnable : Boolean,
    var clipTextData: ClipTextData? = null,
    override val panelState: PanelState? = null
) : IPanelMetaData
