/*
 * Serializable wrapper around the list of gradient entries decoded from a remote response.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class GradientResponseDto(
    val gradients: List<IGradientDto>
)
