/*
 * Turns font search queries into a stream of view states, and passes a chosen font on to the
 * recent-fonts and font-asset use cases. searchFonts publishes InProgress, launches the search in
 * the view model's coroutine scope, then publishes Success or Failure from the returned Result.
 * Each new query first cancels the previous search job, so only the latest query's job is kept.
 * The other two methods launch their use cases without tracking or reading the outcome.
 */
package io.invideo.shared.features.font.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.font.domain.AddRecentFontUseCase
import io.invideo.shared.features.font.domain.FontAssetUseCase
import io.invideo.shared.features.font.domain.FontSearchUseCase
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.libs.fontservice.domain.data.Font
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FontSearchViewModel(
    private val fontSearchUseCase: FontSearchUseCase,
    private val addRecentFontUseCase: AddRecentFontUseCase,
    private val fontAssetUseCase: FontAssetUseCase
) : ViewModel() {

    /**
     * State stays Initial only until the first search; an empty query gives Success with an empty
     * list, not Initial.
     */
    sealed class ViewState {
        data class Failure(val throwable: Throwable) : ViewState()
        data class Success(val fontData: List<FontData>) : ViewState() {
            @Deprecated("Use fontData")
            val fonts = fontData.map { it.font }
        }

        object InProgress : ViewState()
        object Initial : ViewState()
    }

    private val _viewStateFlow: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Initial)
    val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * Tracks only the current search; the jobs started by addRecentFont and addAssetInfo are not
     * kept here.
     */
    private var searchJob: Job? = null

    fun searchFonts(searchParam: String) {
        // Cancelling before the empty check means an empty query also stops a pending search from
        // later replacing its empty result.
        searchJob?.cancel()
        if (searchParam.isEmpty()) {
            _viewStateFlow.value = ViewState.Success(emptyList())
            return
        }

        _viewStateFlow.value = ViewState.InProgress

        searchJob = coroutineScope.launch {
            val param = FontSearchUseCase.Param(searchParam)
            // Ok carries the list of FontData shown as Success; Err carries the Throwable wrapped
            // in Failure.
            when (val result = fontSearchUseCase(param)) {
                is Ok -> _viewStateFlow.value = ViewState.Success(result.value)
                is Err -> _viewStateFlow.value = ViewState.Failure(result.error)
            }
        }
    }

    fun addRecentFont(font: Font) {
        val param = AddRecentFontUseCase.Param(font)

        coroutineScope.launch {
            // Fire-and-forget: the use case's result is discarded and the view state is left
            // unchanged.
            addRecentFontUseCase(param)
        }
    }

    fun addAssetInfo(font: Font) {
        // Only the font's id is passed to the asset use case, not the whole Font.
        val param = FontAssetUseCase.Param(font.id)

        coroutineScope.launch {
            fontAssetUseCase(param)
        }
    }
}
