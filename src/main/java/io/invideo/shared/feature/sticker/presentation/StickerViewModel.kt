/*
 * Builds a paged stream of stickers for a search query and reflects how each page load turns out
 * in an observable view state. getPagerData sets up a multiplatform Pager. Before each load it
 * sets the state to InProgress, then calls the sticker list use case with the page key, load size
 * and query, and finally sets Success or Failure. Keys are item offsets that step by the page
 * size. A single state flow backs every pager this view model creates, so it shows whichever load
 * ran last.
 */
package io.invideo.shared.feature.sticker.presentation

import androidx.paging.PagingConfig
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.kuuurt.paging.multiplatform.Pager
import com.kuuurt.paging.multiplatform.PagingResult
import io.invideo.arch.core.data.NoDataException
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.feature.sticker.data.mapper.PagerWrapperClass
import io.invideo.shared.feature.sticker.data.sources.remote.StickersResponseDTO
import io.invideo.shared.feature.sticker.domain.StickerListUseCase
import io.invideo.shared.feature.sticker.domain.data.StickerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class StickerViewModel(
    private val stickerListUseCase: StickerListUseCase
) : ViewModel() {
    /**
     * The states a page load moves through; Initial holds until the first load begins.
     */
    sealed class StickersListViewState {
        object Initial : StickersListViewState()
        object InProgress : StickersListViewState()
        /**
         * The error is null when the underlying throwable carries no message.
         */
        data class Failure(val error: String?) : StickersListViewState()
        data class Success(val stickersResponse: StickersResponseDTO) : StickersListViewState()
    }

    /**
     * Pager loads run in the coroutineScope inherited from ViewModel.
     */
    private val clientScope: CoroutineScope = coroutineScope
    private val pageSize: Int = PAGE_SIZE
    private val _viewStateFlow = MutableStateFlow<StickersListViewState>(StickersListViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<StickersListViewState> = _viewStateFlow.asNonNullWatchableFlow()
    fun getPagerData(query: String): PagerWrapperClass<Int, StickerInfo> {
        // The initial load size equals the page size, so every request, the first included, asks
        // for 25 items, matching the step of 25 used for the keys.
        val config = PagingConfig(
            pageSize = pageSize,
            enablePlaceholders = false,
            initialLoadSize = pageSize
        )
        // The first page has key 0; nextKey adds pageSize, so later pages have keys 25, then 50,
        // and so on.
        val pagingSource = Pager<Int, StickerInfo>(
            clientScope = clientScope,
            config = config,
            initialKey = 0,
            getItems = { key: Int, loadSize: Int ->

                _viewStateFlow.value = StickersListViewState.InProgress
                var resultItems: List<StickerInfo> = emptyList()

                val stickersParam = StickerListUseCase.Param(
                    key,
                    loadSize,
                    query
                )
                when (val result = stickerListUseCase(stickersParam)) {
                    is Ok -> {


                        val stickerResponse: StickersResponseDTO? = result.value
                        // An Ok carrying null is still reported as Failure, with the
                        // NoDataException message, and the page stays empty.
                        if (stickerResponse != null) {
                            resultItems = stickerResponse.results
                            _viewStateFlow.value = StickersListViewState.Success(stickerResponse)

                        } else {
                            _viewStateFlow.value =
                                StickersListViewState.Failure(NoDataException().message)
                        }

                    }
                    is Err -> {
                        // Failures are not passed to the pager as errors; the page returns an
                        // empty list and only the view state carries the message.
                        val error: Throwable = result.error
                        _viewStateFlow.value = StickersListViewState.Failure(error.message)
                    }
                }
                PagingResult(
                    resultItems,
                    key,
                    prevKey = { key - pageSize },
                    nextKey = { key + pageSize })

            }

        )

        // Callers receive the pager wrapped rather than the raw Pager.
        return PagerWrapperClass(pagingSource)
    }
    /**
     * Delegates to the use case, which owns the cached sticker data.
     */
    fun clearCacheMemory(){
        stickerListUseCase.clearCacheMemory()
    }
    companion object {
        /**
         * Used as both the page size and the key step.
         */
        private const val PAGE_SIZE = 25
    }
}
