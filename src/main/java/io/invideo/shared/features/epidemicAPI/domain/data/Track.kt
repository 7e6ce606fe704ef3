/*
 * One track within a collection, with its artists, genres, moods and images; its waveformUrl is
 * the kind of string WaveformUseCase takes as input.
 */
package io.invideo.shared.features.epidemicAPI.domain.data

data class Track(
    val isPro: Boolean,
    val title: String,
    val id: String,
    val length: Int,
    val genres: List<Genre>,
    val moods: List<Mood>,
    val mainArtists: List<String>,
    val featuredArtists: List<String>,
    val images: Images,
    val waveformUrl: String,
)
