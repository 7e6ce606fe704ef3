/*
 * Converts a decoded response into cache entities, and cache entities into domain models, copying
 * fields one to one. The first mapper reads only the first songs entry and drops songs that have
 * no preview. The second maps a missing duration to zero.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import io.invideo.shared.database.cache.AppleMusicEntity
import io.invideo.shared.features.appleMusic.domain.data.AppleMusic

/**
 * first() throws NoSuchElementException when songs is empty, and any entries after the first are
 * ignored; previews[0] is only read after the filter has removed songs with no previews.
 */
internal fun AppleMusicResponseDto.toAppleMusicEntity(): List<AppleMusicEntity> = this.results.songs
    .first().data
    .filter { it.attributes.previews.isNotEmpty() }
    .map {
        // Songs without previews are skipped above. Example: width 600 and height 400 turn
        // "{w}x{h}" into "600x400".
        AppleMusicEntity(
            id = it.id,
            artist = it.attributes.artistName,
            durationInMillis = it.attributes.durationInMillis,
            name = it.attributes.name,
            // The artwork URL is a template with {w} and {h} size placeholders
            coverPhotoUrl = it.attributes.artwork.url
                .replace("{w}", it.attributes.artwork.width.toString())
                .replace("{h}", it.attributes.artwork.height.toString()),
            previewUrl = it.attributes.previews[0].url,
            trackViewUrl = it.attributes.url
        )
    }

internal fun Collection<AppleMusicEntity>.toAppleMusic(): List<AppleMusic> = this
    .map {
        AppleMusic(
            id = it.id,
            artist = it.artist,
            durationInMillis = it.durationInMillis ?: 0,
            name = it.name,
            coverPhotoUrl = it.coverPhotoUrl,
            previewUrl = it.previewUrl,
            trackViewUrl = it.trackViewUrl
        )
    }
