/*
 * Serializable stroke description: a hex color string and a numeric size, tagged "Stroke".
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Stroke")
data class StrokeEntity(
    val colorHex: String,
    val size: Double,
)
