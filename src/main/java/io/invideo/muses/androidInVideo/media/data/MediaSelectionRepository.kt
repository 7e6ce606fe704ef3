/*
 * Serves albums and media lists to the picker from the local data source, with three mappers
 * converting between entities and domain or presentation objects. Each call is a direct pipeline
 * with no caching or shared state. Nothing is caught, so an exception from the source or a mapper
 * reaches the caller.
 */
package io.invideo.muses.androidInvideo.media.data

import io.invideo.muses.androidInvideo.media.data.mapper.AlbumEntityToDomainMapper
import io.invideo.muses.androidInvideo.media.data.mapper.MediaEntityToDomainMapper
import io.invideo.muses.androidInvideo.media.data.mapper.MediaRequestToEntityMapper
import io.invideo.muses.androidInvideo.media.data.sources.local.MediaSelectionLocalDataSource
import io.invideo.muses.androidInvideo.media.domain.IMediaSelectionRepository
import io.invideo.muses.androidInvideo.media.domain.data.Album
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.presentation.MediaRequest

class MediaSelectionRepository(
    private val mediaSelectionLocalDataSource: MediaSelectionLocalDataSource,
    private val mediaRequestToEntityMapper: MediaRequestToEntityMapper,
    private val albumEntityToDomainMapper: AlbumEntityToDomainMapper,
    private val mediaEntityToDomainMapper: MediaEntityToDomainMapper
) : IMediaSelectionRepository {

    /**
     * Albums need no request, so only the entity-to-domain mapping runs, on the source's result.
     */
    override suspend fun fetchAlbums(): List<Album> {
        return albumEntityToDomainMapper.mapToDomain(mediaSelectionLocalDataSource.fetchAlbums())
    }

    override suspend fun fetchMedia(mediaRequest: MediaRequest): List<Media> {
        // The request is mapped to an entity first. The local source then fetches that album's
        // media, and the resulting entities are mapped to domain Media.
        return mediaEntityToDomainMapper.mapToDomain(
            mediaSelectionLocalDataSource.fetchMediaForAlbum(
                mediaRequestToEntityMapper.mapFromDomain(
                    mediaRequest
                )
            )
        )
    }
}
