/*
 * Serializable gradient entry whose colours are read from the serialized keys start_color and
 * end_color.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IGradientDto(
    val id: String,
    @SerialName("start_color")
    val startColor: String,
    @SerialName("end_color")
    val endColor: String
)
