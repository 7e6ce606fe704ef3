/*
 * Serializable transition: an id plus a length in seconds, written under the key duration.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransitionData(
    val id: String,
    @SerialName("duration")
    val durationInSec: Double
)
