/*
 * Describes one animation record for kotlinx serialization, with the JSON key thumb_url read into
 * thumbnailUrl.
 */
package io.invideo.shared.features.animation.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnimationDto (
    val id: String,
    val name: String,
    @SerialName("thumb_url")
    val thumbnailUrl: String,
    val type: Type,
    val properties: List<AnimationPropertyDto>
) {
    /**
     * Decoded by constant name, so only the strings IN and OUT are accepted.
     */
    @Serializable
    enum class Type {
        IN,
        OUT
    }
}
