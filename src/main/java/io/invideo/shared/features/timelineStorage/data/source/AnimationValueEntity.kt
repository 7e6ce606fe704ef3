/*
 * Defines the stored forms an animation value can take, either a start-to-end range of numbers or
 * a relative delta that can be inverted.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class AnimationValueEntity {

    /**
     * The serial names "Range" and "Relative" identify each subtype in serialized data, so
     * renaming one stops existing data from decoding.
     */
    @Serializable
    @SerialName("Range")
    data class RangeEntity(
        val start: NumberEntity,
        val end: NumberEntity
    ) : AnimationValueEntity()

    @Serializable
    @SerialName("Relative")
    data class RelativeEntity(
        val delta: Double,
        val isInverted: Boolean
    ) : AnimationValueEntity()
}
