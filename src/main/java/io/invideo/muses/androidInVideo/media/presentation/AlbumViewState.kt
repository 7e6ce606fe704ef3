/*
 * States of an album load: not started, running, then either the loaded albums or the throwable
 * that stopped it.
 */
package io.invideo.muses.androidInvideo.media.presentation

import io.invideo.muses.androidInvideo.media.domain.data.Album

sealed class AlbumViewState {
    object Initial : AlbumViewState()
    object InProgress : AlbumViewState()
    data class Success(val albums: List<Album>) : AlbumViewState()
    data class Failure(val throwable: Throwable) : AlbumViewState()
}
