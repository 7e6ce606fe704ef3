/*
 * A named, identified group of tracks; MusicCollection holds a list of these.
 */
package io.invideo.shared.features.epidemicAPI.domain.data

data class CollectionOfTracks(
    val name: String,
    val id: String,
    val listOfTracks: List<Track>,
)
