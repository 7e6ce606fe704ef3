/*
 * Decodes the top-level JSON object whose masks array holds every MaskDto.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class MaskResponseDto(
    val masks: List<MaskDto>,
)
