/*
 * Serializable rounded-rectangle node with a radius, colour and size; its serial name "RoundRect"
 * identifies it among NodeEntity subtypes.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("RoundRect")
@Serializable
data class RoundRectEntity(
    val radius: Double,
    val colorHex: String,
    val size: SizeEntity
) : NodeEntity()
