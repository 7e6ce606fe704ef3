/*
 * Copies a presentation-layer MediaRequest field by field into the MediaRequestEntity that the
 * local data source reads. Album id, offset and limit pass through unchanged, including nulls.
 */
package io.invideo.muses.androidInvideo.media.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.muses.androidInvideo.media.data.sources.local.MediaRequestEntity
import io.invideo.muses.androidInvideo.media.presentation.MediaRequest

class MediaRequestToEntityMapper : FromDomainMapper<MediaRequestEntity, MediaRequest> {
    override fun mapFromDomain(domain: MediaRequest): MediaRequestEntity =
        MediaRequestEntity(
            albumId = domain.albumId,
            offset = domain.offset,
            limit = domain.limit
        )
}
