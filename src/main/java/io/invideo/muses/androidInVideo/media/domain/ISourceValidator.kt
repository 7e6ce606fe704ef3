/*
 * Contract for checking a Media item, with 4K allowed unless told otherwise.
 */
package io.invideo.muses.androidInvideo.media.domain

import io.invideo.muses.androidInvideo.media.domain.data.Media

interface ISourceValidator {

    suspend fun isValid(media: Media, allow4k: Boolean = true): ValidatedSource
}
