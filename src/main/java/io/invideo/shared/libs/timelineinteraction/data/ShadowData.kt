/*
 * Pairs a shadow color string with per-property intensities, serialized under the properties key.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShadowData(
    val color: String,
    @SerialName("properties") val propertiesWithIntensity: Map<ShadowGfxModel.ShadowProperty, Float>,
)
