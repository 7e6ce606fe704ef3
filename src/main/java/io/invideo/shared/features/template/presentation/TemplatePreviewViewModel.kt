/*
 * Exposes the template category preview as screen state. The use case's results map to Success
 * with the categories or Failure with the error message, preceded by InProgress. The stream is
 * shared through a StateFlow started lazily in the view model's coroutineScope.
 */
package io.invideo.shared.features.template.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.features.template.domain.TemplateCategoryPreviewUseCase
import io.invideo.shared.features.template.domain.data.TemplateCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class TemplatePreviewViewModel(
    templateCategoryPreviewUseCase: TemplateCategoryPreviewUseCase
) : ViewModel() {

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Failure(val error: String?) : ViewState()
        data class Success(val templateCategories: List<TemplateCategory>) : ViewState()
    }

    /**
     * The use case is called with Unit during construction, and stateIn decides when the returned
     * flow is collected.
     */
    private val _viewStateFlow: Flow<ViewState> = templateCategoryPreviewUseCase(Unit)
        .map { result ->
            when (result) {
                is Ok -> ViewState.Success(result.value)
                is Err -> ViewState.Failure(result.error.message)
            }
        }
        .onStart { emit(ViewState.InProgress) }
    /**
     * Initial stays the value until the first subscriber triggers collection; from then on the
     * latest Success or Failure is kept for new subscribers.
     */
    val viewStateFlow: StateFlow<ViewState> = _viewStateFlow.stateIn(coroutineScope, SharingStarted.Lazily, ViewState.Initial)
}
