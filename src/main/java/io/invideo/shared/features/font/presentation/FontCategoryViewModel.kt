/*
 * Holds the font category screen's state. On creation it moves from Initial to InProgress and
 * collects the category list use case, turning each Ok into Success and each Err into Failure.
 * Views read that state through a watchable flow, and choosing a font records it as recent in the
 * background.
 */
package io.invideo.shared.features.font.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.font.domain.AddRecentFontUseCase
import io.invideo.shared.features.font.domain.FontCategoryListUseCase
import io.invideo.shared.features.font.domain.data.FontCategory
import io.invideo.shared.libs.fontservice.domain.data.Font

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FontCategoryViewModel(
    private val fontCategoryListUseCase: FontCategoryListUseCase,
    private val addRecentFontUseCase: AddRecentFontUseCase,
) : ViewModel() {

    /**
     * Only this class writes this; outside code reaches it through getViewStateFlow.
     */
    private val _viewStateFlow: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Initial)
    private val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            // Collection handles every later emission, so the state can switch between Success and
            // Failure more than once.
            fontCategoryListUseCase.invoke(Unit).collect { result ->
                if (result is Ok) {
                    _viewStateFlow.value = ViewState.Success(
                        result.value,
                    )
                }

                if (result is Err) {
                    _viewStateFlow.value = ViewState.Failure(result.error)
                }
            }
        }
    }

    fun getViewStateFlow(): NonNullWatchableFlow<ViewState> {
        return viewStateFlow
    }

    /**
     * The launched job's result is ignored, so this call never changes the view state.
     */
    fun addRecentFont(font: Font) {
        coroutineScope.launch {
            addRecentFontUseCase.invoke(AddRecentFontUseCase.Param(font))
        }
    }

    sealed class ViewState {
        object Initial : ViewState()
        data class Success(val fontResponse: List<FontCategory>) : ViewState()
        data class Failure(val throwable: Throwable) : ViewState()
        object InProgress : ViewState()
    }

    companion object {
        const val ALL_CATEGORY_ID = "ALL"
        const val RECENT_CATEGORY_ID = "RECENT"
    }
}
