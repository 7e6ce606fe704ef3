/*
 * Serializable record mapping each adjustment property to its float intensity.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The map is serialized under the name "properties" rather than its Kotlin name.
 */
@Serializable
data class AdjustmentData(
    @SerialName("properties") val propertiesWithIntensity: Map<AdjustmentGfxModel.AdjustmentProperty, Float>,
)
