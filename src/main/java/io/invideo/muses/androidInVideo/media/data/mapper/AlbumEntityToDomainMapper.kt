/*
 * Converts a list of media-picker album records into domain Album objects, one for one and in the
 * same order, using the parent class's mapMediaType to translate the kind of the latest file.
 */
package io.invideo.muses.androidInvideo.media.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.muses.androidInvideo.media.domain.data.Album
import io.invideo.muses.androidInvideo.mediapicker.models.Album as AlbumEntity

class AlbumEntityToDomainMapper : MediaPickerEntityToDomainMapper(), ToDomainMapper<List<AlbumEntity>, List<Album>> {

    /**
     * The thumbnail is passed on as the URI's string form, so the domain Album holds text instead
     * of a Uri.
     */
    override fun mapToDomain(type: List<AlbumEntity>): List<Album> {
        return type.map {
            Album(
                albumId = it.albumId,
                albumName = it.albumName,
                albumThumbnail = it.thumbnailUri.toString(),
                mediaCount = it.photoCount,
                latestFileType = mapMediaType(it.latestFileType)
            )
        }
    }
}
