/*
 * Serializable record of one animation's id, its length in seconds and its type.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The length field is serialized under the plain name "duration" and holds seconds.
 */
@Serializable
data class AnimationInfo(
    val id: String,
    @SerialName("duration") val durationInSec: Double,
    val type: AnimationGfxModel.Type
)
