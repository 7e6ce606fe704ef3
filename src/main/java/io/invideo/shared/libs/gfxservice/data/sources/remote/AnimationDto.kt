/*
 * Converts animations between three forms: the JSON network DTO, the cache database entity and the
 * domain Animation. Data moves from DTO to entity for storage, and later from entity to domain
 * when read; nothing here maps a DTO straight to the domain. The animation type crosses the entity
 * as its enum constant name, and property names are copied branch by branch, so each enum in the
 * chain must keep matching constants.
 */
package io.invideo.shared.libs.gfxservice.data.sources.remote

import io.invideo.shared.database.AnimationPropertiesEntity
import io.invideo.shared.database.AnimationPropertiesEntity.PropertyNameEntity
import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.libs.gfxservice.data.sources.remote.AnimationPropertyDto.PropertyNameDto
import io.invideo.shared.libs.gfxservice.domain.data.Animation
import io.invideo.shared.libs.gfxservice.domain.data.Animation.Type
import io.invideo.shared.libs.gfxservice.domain.data.AnimationProperty
import io.invideo.shared.libs.gfxservice.domain.data.AnimationProperty.PropertyName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Animation record decoded from the network; nested properties are decoded through
 * AnimationPropertyDto.
 */
@Serializable
data class AnimationDto(
    val id: String,
    val name: String,
    @SerialName("thumb_url") val thumbnailUrl: String,
    val type: Type,
    val properties: List<AnimationPropertyDto>,
) {
    /**
     * These constants carry no SerialName, so the JSON must hold exactly "IN" or "OUT".
     */
    @Serializable
    enum class Type {
        IN, OUT,
    }
}

/**
 * Stores the type as its constant name, for example IN becomes the string "IN", which toAnimation
 * later parses back.
 */
fun AnimationDto.toAnimationEntity() = AnimationEntity(
    id = id,
    name = name,
    thumbnailUrl = thumbnailUrl,
    type = type.name,
    properties = properties.map { dto ->
        dto.toAnimationPropertiesEntity()
    }
)

private fun AnimationPropertyDto.toAnimationPropertiesEntity() = AnimationPropertiesEntity(
    propertyName = propertyName.toPropertyNameEntity(),
    bezierCurve = bezierCurve,
    delta = delta
)

/**
 * Exhaustive when with no else branch, so adding a constant to the DTO enum stops this from
 * compiling until it is mapped.
 */
private fun AnimationPropertyDto.PropertyNameDto.toPropertyNameEntity() = when (this) {
    PropertyNameDto.ROTATE_Z -> PropertyNameEntity.ROTATE_Z
    PropertyNameDto.OPACITY -> PropertyNameEntity.OPACITY
    PropertyNameDto.TRANSLATE_X -> PropertyNameEntity.TRANSLATE_X
    PropertyNameDto.TRANSLATE_Y -> PropertyNameEntity.TRANSLATE_Y
    PropertyNameDto.SCALE_X -> PropertyNameEntity.SCALE_X
    PropertyNameDto.SCALE_Y -> PropertyNameEntity.SCALE_Y
}

/**
 * isPro is always false on this path. valueOf needs the stored string to equal a constant name of
 * the domain Animation.Type, for example "OUT"; any other string throws IllegalArgumentException.
 */
fun AnimationEntity.toAnimation() = Animation(
    id = id,
    name = name,
    thumbnailUrl = thumbnailUrl,
    isPro = false,
    type = Type.valueOf(type),
    properties = properties.map { entity ->
        entity.toAnimationProperty()
    }
)

private fun AnimationPropertiesEntity.toAnimationProperty() = AnimationProperty(
    propertyName = propertyName.toPropertyName(),
    bezierCurve = bezierCurve,
    delta = delta
)

/**
 * Exhaustive over the entity enum, so each new entity constant needs its own domain branch here.
 */
private fun PropertyNameEntity.toPropertyName() = when (this) {
    PropertyNameEntity.OPACITY -> PropertyName.OPACITY
    PropertyNameEntity.TRANSLATE_X -> PropertyName.TRANSLATE_X
    PropertyNameEntity.TRANSLATE_Y -> PropertyName.TRANSLATE_Y
    PropertyNameEntity.SCALE_X -> PropertyName.SCALE_X
    PropertyNameEntity.SCALE_Y -> PropertyName.SCALE_Y
    PropertyNameEntity.ROTATE_Z -> PropertyName.ROTATE_Z
}
