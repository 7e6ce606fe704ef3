/*
 * Serializable state of the timeline seeker and the selected clip.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The selected clip id is stored under the JSON key selectedClipIdentifier and may be omitted.
 */
@Serializable
data class TimelineSeekModel(
    val seekerTimePoint: Double,
    val maxTimelineDuration: Double,
    val isSplitEnable: Boolean,
    @SerialName("selectedClipIdentifier")
    val selectedClipId: String? = null
)
