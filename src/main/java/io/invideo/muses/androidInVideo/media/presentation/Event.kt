/*
 * Models a closed set of events as a sealed class, so a when over Event can cover every case;
 * events without data are singleton objects, while the others are data classes compared by value.
 */
package io.invideo.muses.androidInvideo.media.presentation

import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.util.PairItem

sealed class Event {
    data class LoadMediaFail(val throwable: Throwable) : Event()
    data class LoadAlbumFail(val throwable: Throwable) : Event()
    /**
     * Both fields are nullable, so an album can be opened with neither id nor name.
     */
    data class OpenAlbum(val id: Long?, val name: String?) : Event()
    object ShowAlbums : Event()
    object ShowMedia : Event()
    data class AddMediaList(val mediaItems: List<Media>) : Event()
    object AddCamera : Event()
    object UnSupportedMedia : Event()
    data class ShuffleMedia(val from: Int, val to: Int) : Event()

    data class MediaSelectionChange(
        val media: Media,
        val selected: Boolean,
        val pair: PairItem
    ) : Event()
}
