package io.invideo.muses.androidInvideo.media.presentation

import io.invideo.muses.androidInvideo.media.domain.data.Media

/**
 * Represents the different states that our UI can be in, in response to data being fetched from
 * our use case.
 */
sealed class MediaViewState {
    /**
     * Set at the start of every page load, not only the first.
     */
    object InProgress : MediaViewState()
    /**
     * Holds the media of the latest loaded page, despite the field name.
     */
    data class Success(val albums: List<Media>) : MediaViewState()
    object Initial : MediaViewState()
    data class Failure(val throwable: Throwable) :
        MediaViewState()
}
