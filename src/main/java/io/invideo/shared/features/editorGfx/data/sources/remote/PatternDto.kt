/*
 * Holds one pattern decoded from remote JSON, where the thumb_url and img_url keys fill
 * thumbnailUrl and imageUrl.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatternDto(
    val id: String,
    val name: String,
    @SerialName(value = "thumb_url")
    val thumbnailUrl: String,
    @SerialName(value = "img_url")
    val imageUrl: String,
)
