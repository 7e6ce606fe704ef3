package io.invideo.shared.features.audioSelection.presentation

import androidx.paging.PagingConfig
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.kuuurt.paging.multiplatform.Pager
import com.kuuurt.paging.multiplatform.PagingResult
import com.kuuurt.paging.multiplatform.helpers.cachedIn
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.audioSelection.data.mapper.PagerWrapperClass
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesDTO
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesUseCase
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioInfo
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioListUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AudioSelectionViewModel(private val audioCategoriesUseCase: AudioCategoriesUseCase,
                              private val inVideoAudioListUseCase: InVideoAudioListUseCase): ViewModel() {

    val clientScope = coroutineScope


    /**
     * Categories and the paged audio list keep separate state flows so their loading and errors do
     * not overwrite each other.
     */
    private val _viewAudioCategoryStateFlow = MutableStateFlow<AudioCategoriesListViewState>(AudioCategoriesListViewState.Initial)

     val viewStateFlow = _viewAudioCategoryStateFlow.asNonNullWatchableFlow()




    init {

        //call to domain layer for fetching
        _viewAudioCategoryStateFlow.value = AudioCategoriesListViewState.InProgress

        val param = AudioCategoriesUseCase.Param(AUDIO_CATEGORIES_CACHE_KEY)
        coroutineScope.launch {
            audioCategoriesUseCase
                .invoke(param)
                .collect {
                    // Each emission replaces the state, so the latest result wins.
                    if (it is Ok) {
                        _viewAudioCategoryStateFlow.value = AudioCategoriesListViewState.Success(it.value)
                    }

                    if (it is Err) {
                        _viewAudioCategoryStateFlow.value = AudioCategoriesListViewState.Failure(it.error)
                    }
                }
        }


    }

    /**
     * The init block above runs before this and the InVideo properties below are initialised, so
     * it must not read them.
     */
    private val pageSize = PAGE_SIZE

    private val _viewInVideoAudioStateFlow = MutableStateFlow<InVideoAudioListViewState>(InVideoAudioListViewState.Initial)

    val viewInVideoAudioStateFlow = _viewInVideoAudioStateFlow.asNonNullWatchableFlow()

    /**
     * A null category ID is passed unchanged into the use case parameter.
     */
    fun getPagerData(audioCategoryID: Int? = null) : PagerWrapperClass<Int, InVideoAudioInfo> {

        val pager = Pager<Int, InVideoAudioInfo>(
            clientScope = coroutineScope,
            config = PagingConfig(
                                  pageSize = pageSize,

                                  enablePlaceholders = false,
                                  initialLoadSize = pageSize
                            ),
            initialKey = 0,
            getItems = { currentKey, size ->
                _viewInVideoAudioStateFlow.value = InVideoAudioListViewState.InProgress

                val param = InVideoAudioListUseCase.Param(currentKey, size, audioCategoryID)
                var emptyList: List<InVideoAudioInfo> = listOf()

                when(val result = inVideoAudioListUseCase.invoke(param)) {
                    is Ok -> {
                        // Holds the loaded page despite its name. On Err it stays empty, so a
                        // failed load yields a page with no items.
                        emptyList = result.value
                        _viewInVideoAudioStateFlow.value = InVideoAudioListViewState.Success(result.value)

                    }

                    is Err -> {
                        // Only the message is kept, and it may be null.
                        _viewInVideoAudioStateFlow.value = InVideoAudioListViewState.Failure(result.error.message)

                    }
                }

                PagingResult(
                    itemsBefore =  currentKey,
                    prevKey = {currentKey - pageSize },
                    nextKey = {currentKey + pageSize },
                    items = emptyList
                )
            }
        )


        // cachedIn lets several collectors share one loaded page set instead of each reloading it.
        val flow = pager.pagingData.cachedIn(coroutineScope).asNonNullWatchableFlow()

        return PagerWrapperClass(pager,flow)
    }

    sealed class AudioCategoriesListViewState{
        data class Success(val audioCategoriesResponseDTO: List<AudioCategoriesDTO>) : AudioCategoriesListViewState()
        data class Failure(val error: Throwable): AudioCategoriesListViewState()
        object InProgress : AudioCategoriesListViewState()
        object Initial : AudioCategoriesListViewState()
    }

    sealed class InVideoAudioListViewState{
        data class Success(val inVideoAudioResponseDTO: List<InVideoAudioInfo>) : InVideoAudioListViewState()
        data class Failure(val error: String?): InVideoAudioListViewState()
        object InProgress : InVideoAudioListViewState()
        object Initial : InVideoAudioListViewState()
    }

    fun clearCacheMemory() {
        inVideoAudioListUseCase.clearCacheMemory()
    }

    companion object {
        const val AUDIO_CATEGORIES_CACHE_KEY = "cache-audio-categories-list"
        private const val PAGE_SIZE = 25
    }

}
