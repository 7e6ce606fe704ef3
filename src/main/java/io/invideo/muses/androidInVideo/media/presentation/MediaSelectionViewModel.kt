/*
 * Drives a media picker screen. Album loading and paged media loading report their progress
 * through two state flows. User actions and load failures go out as one-shot events on a buffered
 * channel that is exposed as a flow. Album fetches and each pager page set InProgress first, then
 * Success or Failure from the use case's Result, and a failure also emits a failure event.
 * Selecting a media item passes through a support check before its selection-change event is
 * emitted, while deselection is emitted at once.
 */
package io.invideo.muses.androidInvideo.media.presentation

import androidx.paging.PagingConfig

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.kuuurt.paging.multiplatform.Pager
import com.kuuurt.paging.multiplatform.PagingResult
import com.kuuurt.paging.multiplatform.helpers.cachedIn

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.muses.androidInvideo.media.domain.FetchAlbumsUseCase
import io.invideo.muses.androidInvideo.media.domain.FetchMediaUseCase
import io.invideo.muses.androidInvideo.media.domain.SupportedMediaUseCase
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.util.PagerWrapperClass
import io.invideo.muses.androidInvideo.media.util.PairItem
import io.invideo.shared.libs.timelineinteraction.data.MediaSelectionMode

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * This class is responsible for handling user interaction and displaying data to the user on the media selection screen.
 *  @param fetchAlbumsUseCase includes business logic for fetching albums.
 */
class MediaSelectionViewModel(
    private val fetchAlbumsUseCase: FetchAlbumsUseCase,
    private val fetchMediaUseCase: FetchMediaUseCase,
    private val supportedMediaUseCase: SupportedMediaUseCase
) : ViewModel() {

    /**
     * Mutable state stays private; the UI only watches the read-only wrapper below, and only this
     * class writes the state.
     */
    private val _albumViewStateFlow = MutableStateFlow<AlbumViewState>(AlbumViewState.Initial)
    internal val albumViewStateFlow: NonNullWatchableFlow<AlbumViewState> = _albumViewStateFlow.asNonNullWatchableFlow()

    private val _mediaViewStateFlow = MutableStateFlow<MediaViewState>(MediaViewState.Initial)
    internal val mediaViewStateFlow: NonNullWatchableFlow<MediaViewState> = _mediaViewStateFlow.asNonNullWatchableFlow()

    /**
     * A buffered channel queues events until a collector takes them. Because it is read through
     * receiveAsFlow, each event reaches only one collector.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    internal val eventsFlow: NonNullWatchableFlow<Event> = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    /**
     * Fetches the list of the user's albums.
     */
    internal fun fetchAlbums() {
        // InProgress is set synchronously, before the coroutine starts, so observers see loading
        // at once.
        _albumViewStateFlow.value = AlbumViewState.InProgress
        coroutineScope.launch {
            val result = fetchAlbumsUseCase(Unit)
            _albumViewStateFlow.value = result.run {
                when (this) {
                    is Ok -> AlbumViewState.Success(value)
                    is Err -> AlbumViewState.Failure(error)
                }
            }
            // A failure is reported twice: as Failure state for rendering, and as a one-shot event
            // for transient feedback.
            if (result is Err) {
                sendToChannel(Event.LoadAlbumFail(result.error))
            }
        }
    }

    /**
     * Creates a pager that fetches the user's media page by page.
     */
    internal fun getPagerData(
        albumId: Long?,
        offset: Int,
        limit: Int,
        initialLoadSize: Int,
        selectionMode: MediaSelectionMode
    ): PagerWrapperClass<Int, Media> {
        // Pager keys are item offsets, not page indexes. The initial key is the caller's offset,
        // and each load asks for limit items starting at the key.
        val pager = Pager(
            coroutineScope,
            PagingConfig(
                pageSize = limit, enablePlaceholders = false,
                initialLoadSize = initialLoadSize
            ),
            initialKey = offset,
            { page, _ ->
                _mediaViewStateFlow.value = MediaViewState.InProgress
                // The pager key becomes the request offset, so a key of 40 asks for the items
                // starting at position 40.
                val mediaRequest = MediaRequest(
                    albumId = albumId,
                    offset = page,
                    limit = limit,
                    selectionMode = selectionMode
                )
                // Example with limit 20: key 40 gives prevKey 20 and, on a non-empty Ok, nextKey
                // 60; key 10 gives prevKey -10, which becomes null. An Err or empty result yields
                // no items and a null nextKey, so appending stops instead of raising a paging
                // error.
                fetchMediaUseCase(mediaRequest).also { result ->
                    _mediaViewStateFlow.value =
                        when (result) {
                            is Ok -> MediaViewState.Success(result.value)
                            is Err -> MediaViewState.Failure(result.error)
                        }
                    if (result is Err) {
                        sendToChannel(Event.LoadMediaFail(result.error))
                    }
                }.let { result ->
                    PagingResult(
                        items = if (result is Ok) result.value else emptyList(),
                        prevKey = { (page - limit).takeIf { it >= 0 } },
                        nextKey = { if (result is Ok && result.value.isNotEmpty()) page + limit else null })
                }
            }
        )
        // cachedIn shares the loaded pages within coroutineScope, so new collectors of pagingData
        // reuse them instead of starting a fresh load.
        return PagerWrapperClass(
            pager = pager,
            pagingData = pager.pagingData.cachedIn(coroutineScope).asNonNullWatchableFlow()
        )
    }

    /**
     * Handles onShowAlbum click event.
     */
    fun onShowAlbum() {
        sendToChannel(Event.ShowAlbums)
    }

    /**
     * Handles OnShowMedia click event.
     */
    fun onShowMedia() {
        sendToChannel(Event.ShowMedia)
    }

    /**
     * Handles OnOpenAlbum click event.
     */
    fun onOpenAlbum(id: Long?, name: String?) {
        sendToChannel(Event.OpenAlbum(id, name))
    }

    /**
     * Handles onAddMediaList click event.
     */
    fun onAddMediaList(list: List<Media>) {
        sendToChannel(Event.AddMediaList(list))
    }

    /**
     * Handles OnAddCamera click event.
     */
    fun onAddCamera() {
        sendToChannel(Event.AddCamera)
    }

    /**
     * Only selection needs the support check; deselecting never consults the use case.
     */
    fun onMediaSelectionChange(
        media: Media,
        selected: Boolean,
        pair: PairItem,
        is4kAllowed: Boolean
    ) {
        if (selected) {
            checkMediaSupported(media, selected, pair, is4kAllowed)
        } else {
            sendToChannel(Event.MediaSelectionChange(media, false, pair))
        }
    }

    private fun checkMediaSupported(media: Media, selected: Boolean, pair: PairItem, is4kAllowed: Boolean) {
        coroutineScope.launch {
            // The check is asynchronous, so the selection event arrives after the use case
            // returns, not during this call.
            when (val result = supportedMediaUseCase(SupportedMediaUseCase.Param(media, is4kAllowed))) {
                is Ok -> {
                    with(result.value) {
                        when (isSupported) {
                            // The event carries the media returned by the use case, not the
                            // argument passed in.
                            true -> sendToChannel(Event.MediaSelectionChange(this.media, selected = true, pair = pair))
                            false -> sendToChannel(Event.UnSupportedMedia)
                        }
                    }
                }
                is Err -> {
                    // A failed check is treated the same as unsupported media.
                    sendToChannel(Event.UnSupportedMedia)
                }
            }
        }
    }

    /**
     * Handles OnShuffleMedia click event.
     */
    fun onShuffleMedia(from: Int, to: Int) {
        sendToChannel(Event.ShuffleMedia(from, to))
    }

    /**
     * This method is utilized to send an event to the channel in the coroutine scope.
     */
    private fun sendToChannel(event: Event) {
        // Wrapping the suspending send in a launch lets non-suspending callers emit events without
        // blocking.
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }
}
