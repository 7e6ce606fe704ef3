package io.invideo.shared.features.font.data.sources.remote

import io.invideo.shared.libs.fontservice.data.sources.remote.FontDto
import kotlinx.serialization.Serializable

/**
 * A missing "fonts" key decodes to an empty list rather than a decoding error.
 */
@Serializable
data class FontListResponseDto(
    val fonts: List<FontDto> = emptyList(),
)
