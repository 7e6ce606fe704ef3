/*
 * Holds a stroke's color id and an intensity per stroke property, serialized under the keys
 * color_id and properties.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StrokeData(
    @SerialName("color_id")
    val colorId: String,
    @SerialName("properties")
    val propertiesWithIntensity: Map<StrokeGfxModel.StrokeProperty, Float>
)
