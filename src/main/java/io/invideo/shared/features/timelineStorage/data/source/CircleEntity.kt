/*
 * Serializable circle node, written under the serial name "Circle", that stores its radius, a hex
 * colour string and its animations.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("Circle")
@Serializable
data class CircleEntity(
    val radius: Double,
    val colorHex: String,
    val animations: List<AnimationEntity<CirclePropertyEntity>> = emptyList()
) : NodeEntity()
