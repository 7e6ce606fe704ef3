/*
 * Holds grain settings as one serializable map from each grain property to a float intensity,
 * written under the key properties.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GrainData(
    @SerialName("properties")
    val propertiesWithIntensity: Map<GrainGfxModel.GrainProperty, Float>
)
