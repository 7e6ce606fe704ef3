/*
 * Maps a decoded search response straight into the domain response, with no cache entity step in
 * between. Each song that has at least one preview becomes one AppleMusic, using the first
 * preview's URL and the filled-in artwork template. Songs without previews are dropped, so the
 * output list can be shorter than the input.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import io.invideo.shared.features.appleMusic.domain.data.AppleMusic
import io.invideo.shared.features.appleMusic.domain.data.AppleMusicResponse

internal fun AppleMusicSearchResponseDto.toAppleMusicResponse(): AppleMusicResponse = AppleMusicResponse(
    appleMusic = this.results.songs.data.mapNotNull {
        // Songs without previews are skipped.
        val preview = it.attributes.previews.firstOrNull() ?: return@mapNotNull null
        AppleMusic(
            id = it.id,
            artist = it.attributes.artistName,
            durationInMillis = it.attributes.durationInMillis,
            name = it.attributes.name,
            // The artwork URL is a template with {w} and {h} size placeholders
            coverPhotoUrl = it.attributes.artwork.url
                .replace("{w}", it.attributes.artwork.width.toString())
                .replace("{h}", it.attributes.artwork.height.toString()),
            previewUrl = preview.url,
            trackViewUrl = it.attributes.url
        )
    }
)
