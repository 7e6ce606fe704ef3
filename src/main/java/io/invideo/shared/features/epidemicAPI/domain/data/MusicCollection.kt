/*
 * Result of fetchCollection: the list of track collections.
 */
package io.invideo.shared.features.epidemicAPI.domain.data

data class MusicCollection(
    val collectionOfTracks: List<CollectionOfTracks>,
)
