/*
 * Serializable wrapper holding an ordered list of animation entries, serialized under the name
 * "animations_info".
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnimationData(
    @SerialName("animations_info") val animationsInfo: List<AnimationInfo>
)
