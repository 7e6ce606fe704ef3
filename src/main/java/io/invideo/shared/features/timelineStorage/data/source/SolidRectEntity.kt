/*
 * Serializable rectangle node holding a hex color, a size and shader animations, which default to
 * empty.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("SolidRect")
data class SolidRectEntity(
    val colorHex: String,
    val size: SizeEntity,
    val shaderAnimations: List<AnimationEntity<ShaderPropertyEntity>> = emptyList(),
) : NodeEntity()
