/*
 * Describes a transition for serialization; several property names differ from their snake_case
 * serialized keys.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransitionGfxModel(
    @SerialName("id") val id: String,
    @SerialName("shaders_info") val shadersData: List<GfxShaderInfo>,
    @SerialName("duration") val durationInSec: Double,
    @SerialName("is_pro") val isPro: Boolean,
    @SerialName("icon_url") val iconUrl: String,
)
