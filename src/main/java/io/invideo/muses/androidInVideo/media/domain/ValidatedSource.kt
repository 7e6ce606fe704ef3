package io.invideo.muses.androidInvideo.media.domain

import io.invideo.muses.androidInvideo.media.domain.data.Media

/**
 * Represents a media source that has been validated.
 *
 * @property media The media item.
 * @property isSupported Indicates whether the media is supported.
 *
 */
data class ValidatedSource (
    val media : Media,
    val isSupported : Boolean,
)
