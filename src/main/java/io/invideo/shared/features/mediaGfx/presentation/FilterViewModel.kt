/*
 * Loads filter categories into an observable screen state and records which filter asset was
 * picked. Construction sets the state to InProgress and then collects the list flow from the use
 * case. Each Ok replaces the state with Success, and each Err replaces it with Failure, so the
 * latest emission always wins. Asset recording is launched separately and its outcome is ignored.
 */
package io.invideo.shared.features.mediaGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.mediaGfx.domain.FilterAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.FilterListUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Filter
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilterViewModel(
    private val filterListUseCase: FilterListUseCase,
    private val filterAssetUseCase: FilterAssetUseCase
) : ViewModel() {
    sealed class FilterListViewState {
        object Initial : FilterListViewState()
        object InProgress : FilterListViewState()
        data class Success(val filters: List<FilterCategory>) : FilterListViewState()
        /**
         * Holds the throwable's message, which may be null.
         */
        data class Failure(val error: String?) : FilterListViewState()
    }

    private val _viewStateFlow: MutableStateFlow<FilterListViewState> = MutableStateFlow(FilterListViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<FilterListViewState> = _viewStateFlow.asNonNullWatchableFlow()

    init {
        // This is set before collection starts, so observers see loading until the first result
        // arrives.
        _viewStateFlow.value = FilterListViewState.InProgress

        coroutineScope.launch {
            filterListUseCase(Unit)
                .collect { result ->
                    if (result is Ok) {
                        _viewStateFlow.value = FilterListViewState.Success(result.value)
                    }

                    // Err's message becomes the failure text, and the throwable itself is not
                    // kept.
                    if (result is Err){
                        _viewStateFlow.value = FilterListViewState.Failure(result.error.message)
                    }
                }
        }
    }

    fun addAssetInfo(filter: Filter) {
        val param = FilterAssetUseCase.Param(
            assetId = filter.id
        )
        // The use case's return value is discarded, so a failed recording is never reported.
        coroutineScope.launch {
            filterAssetUseCase(param)
        }
    }
}
