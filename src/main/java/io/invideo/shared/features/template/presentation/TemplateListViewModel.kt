/*
 * Turns one category's template list into screen state: each Ok or Err result from the use case
 * becomes Success or Failure, InProgress comes first once collection begins, and the whole stream
 * is held as a StateFlow in the view model's coroutineScope.
 */
package io.invideo.shared.features.template.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.features.template.domain.TemplateListUseCase
import io.invideo.shared.features.template.domain.data.Template
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class TemplateListViewModel(
    categoryId: String,
    templateListUseCase: TemplateListUseCase
) : ViewModel() {
    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        /**
         * error is nullable because it carries the thrown error's message, which may be absent.
         */
        data class Failure(val error: String?) : ViewState()
        data class Success(val templates: List<Template>) : ViewState()
    }

    private val _viewStateFlow: Flow<ViewState> = templateListUseCase(TemplateListUseCase.Param(categoryId))
        .map { result ->
            when (result) {
                is Ok -> ViewState.Success(result.value)
                is Err -> ViewState.Failure(result.error.message)
            }
        }
        .onStart { emit(ViewState.InProgress) }
    /**
     * With Lazily, the upstream is collected only when the first subscriber arrives and is never
     * stopped afterwards, so observers see Initial until then, then InProgress.
     */
    val viewStateFlow: StateFlow<ViewState> = _viewStateFlow.stateIn(coroutineScope, SharingStarted.Lazily, ViewState.Initial)
}
