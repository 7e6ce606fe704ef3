/*
 * Top-level serializable wrapper whose single field holds the decoded search results.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

@Serializable
data class AppleMusicSearchResponseDto(
    val results: SearchResultDto
)
