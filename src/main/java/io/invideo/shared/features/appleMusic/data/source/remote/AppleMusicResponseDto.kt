/*
 * Top-level serializable wrapper whose only field holds the decoded results object.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

@Serializable
data class AppleMusicResponseDto(
    val results: ResultsDto
)
