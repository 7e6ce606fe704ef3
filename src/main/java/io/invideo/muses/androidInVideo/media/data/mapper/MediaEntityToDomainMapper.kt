/*
 * Turns a list of media-picker media records into domain Media items, one for one and in order,
 * with the media kind translated by the parent class's shared mapMediaType.
 */
package io.invideo.muses.androidInvideo.media.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.domain.data.MediaSource
import io.invideo.muses.androidInvideo.mediapicker.models.Media as MediaEntity

class MediaEntityToDomainMapper : MediaPickerEntityToDomainMapper(), ToDomainMapper<List<MediaEntity>, List<Media>> {

    override fun mapToDomain(type: List<MediaEntity>): List<Media> {
        return type.map {
            // The uri is passed on as its string form, and a missing duration becomes 0. Every
            // item is tagged CAMERA_ROLL, whatever the entity holds.
            Media(
                id = it.id,
                path = it.uri.toString(),
                mimeType = it.mimeType,
                mediaType = mapMediaType(it.mediaType),
                duration = it.duration ?: 0,
                fileName = it.fileName,
                width = it.width,
                height = it.height,
                mediaSource = MediaSource.CAMERA_ROLL,
            )
        }
    }
}
