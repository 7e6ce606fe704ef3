/*
 * Repository contract that the two fetch use cases call for albums and for one page of media
 * described by a MediaRequest.
 */
package io.invideo.muses.androidInvideo.media.domain

import io.invideo.muses.androidInvideo.media.domain.data.Album
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.presentation.MediaRequest

interface IMediaSelectionRepository {
    suspend fun fetchAlbums(): List<Album>
    suspend fun fetchMedia(mediaRequest: MediaRequest): List<Media>
}
