/*
 * Holds the media-kind translation shared by both entity-to-domain mappers, which extend this open
 * class.
 */
package io.invideo.muses.androidInvideo.media.data.mapper

import io.invideo.muses.androidInvideo.media.domain.data.MediaType
import io.invideo.muses.androidInvideo.mediapicker.models.MediaType as MediaEntityType

open class MediaPickerEntityToDomainMapper {

    internal fun mapMediaType(mediaType: MediaEntityType?): MediaType? =
        when (mediaType) {
            MediaEntityType.VIDEO -> MediaType.VIDEO
            // Null stays null, and any non-null kind other than VIDEO falls into the else branch
            // as PHOTO.
            null -> null
            else -> MediaType.PHOTO
        }
}
