/*
 * Serializable record of one track, nesting image, genre and mood objects.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.Serializable

/**
 * Decoding requires every key, since no property has a default.
 */
@Serializable
data class TrackDto(
    val images: ImageDto,
    val genres: List<GenreDto>,
    val length: Int,
    val moods: List<MoodDto>,
    val id: String,
    val mainArtists: List<String>,
    val featuredArtists: List<String>,
    val title: String,
    val bpm: Int,
    val waveformUrl: String
)
