/*
 * Builds paged song searches. `searchSongs` makes a `Pager` whose load lambda calls the search use
 * case with the query, an offset key and a load size, then wraps the returned songs in a
 * `PagingResult`. Each page load also drives `viewStateFlow`: it sets `InProgress` before the
 * call, then `Success` or `Failure` after it. The returned wrapper holds the pager and its paging
 * data, which is cached in the ViewModel scope so that collectors share the pages already loaded.
 */
package io.invideo.shared.features.appleMusic.presentation

import androidx.paging.PagingConfig
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.kuuurt.paging.multiplatform.Pager
import com.kuuurt.paging.multiplatform.PagingResult
import com.kuuurt.paging.multiplatform.helpers.cachedIn
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.appleMusic.domain.AppleMusicSearchSongUseCase
import io.invideo.shared.features.appleMusic.domain.PagerWrapperClass
import io.invideo.shared.features.appleMusic.domain.data.AppleMusic
import io.invideo.shared.features.appleMusic.domain.data.AppleMusicResponse
import kotlinx.coroutines.flow.MutableStateFlow

class AppleMusicSearchSongViewModel(
    private val appleMusicSearchSongUseCase: AppleMusicSearchSongUseCase
) : ViewModel() {

    companion object {
        /**
         * Serves as both the load size and the step between keys.
         */
        private const val PAGE_SIZE = 25
    }

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()


    fun searchSongs(searchParam: String): PagerWrapperClass<Long, AppleMusic> {
        val pager = Pager(
            clientScope = coroutineScope,
            config = PagingConfig(PAGE_SIZE, enablePlaceholders = false, initialLoadSize = PAGE_SIZE),
            initialKey = 0L
        ) { key, loadSize ->
            _viewStateFlow.value = ViewState.InProgress
            val params = AppleMusicSearchSongUseCase.Param(searchParam, key, loadSize)
            // If the call fails, this empty default yields an empty page.
            var music: AppleMusicResponse = AppleMusicResponse(appleMusic = listOf())
            appleMusicSearchSongUseCase(params).apply {
                // `Success` carries no songs, because the items reach the UI through the paging
                // data.
                if (this is Ok) { music = value ; _viewStateFlow.value = ViewState.Success }
                if (this is Err) _viewStateFlow.value = ViewState.Failure(this.error)
            }
            // Keys are item offsets. For key 25, prevKey is 0 and nextKey is 50.
            PagingResult(music.appleMusic, currentKey = key, prevKey = { key - PAGE_SIZE }, nextKey = { key + PAGE_SIZE })
        }
        return PagerWrapperClass(
            pager,
            pager.pagingData
                .cachedIn(coroutineScope)
                .asNonNullWatchableFlow()
        )
    }

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        object Success : ViewState()
        data class Failure(val throwable: Throwable) : ViewState()
    }

}
