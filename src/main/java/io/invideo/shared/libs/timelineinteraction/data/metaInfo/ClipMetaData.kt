/*
 * Serializable clip record holding an id, a start point and a duration in seconds, stored under
 * the JSON keys startTimePoint and clipDuration.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClipMetaData(
    val clipId: String,
    @SerialName("startTimePoint") val startTimePointInSec: Double,
    @SerialName("clipDuration") val clipDurationInSec: Double
) {
    companion object {
        /**
         * Placeholder whose zero duration makes isSplitEnable false for every seeker position.
         */
        val DUMMY = ClipMetaData(
            clipId = "",
            startTimePointInSec = 0.0,
            clipDurationInSec = 0.0
        )
    }
}
