package io.invideo.shared.libs.gfxservice.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AnimationDto(
    val id: String,
    val name: String,
    @SerialName("thumb_url") val thumbnailUrl: String,
    val type: Type,
    val properties: List<AnimationPropertyDto>,
) {
    @Serializable
    internal enum class Type {
        /**
         * Decoded by exact constant name, so any other JSON value fails deserialization.
         */
        IN, OUT,
    }
}
