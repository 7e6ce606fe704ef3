/*
 * Exposes the gradient list as observable view state. Construction sets InProgress, then a
 * coroutine collects the use case's result stream and replaces the state with Success or Failure
 * on each emission. Observers can match the sealed states exhaustively.
 */
package io.invideo.shared.features.editorGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.editorGfx.domain.GradientListUseCase
import io.invideo.shared.features.editorGfx.domain.data.IGradient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GradientViewModel(
    private val gradientListUseCase: GradientListUseCase
) : ViewModel() {

    /**
     * Starts at Initial, but init overwrites it with InProgress before construction returns.
     */
    private val _viewStateFlow = MutableStateFlow<GradientViewState>(GradientViewState.Initial)
    val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = GradientViewState.InProgress

        coroutineScope.launch {
            // Each emission overwrites the previous state, so an Err arriving after an Ok replaces
            // the shown list with Failure.
            gradientListUseCase.invoke(Unit).collect { result ->
                if (result is Ok)
                    _viewStateFlow.value = GradientViewState.Success(result.value)
                if (result is Err)
                    _viewStateFlow.value = GradientViewState.Failure(result.error.message)
            }
        }
    }

    sealed class GradientViewState {
        data class Success(val gradientList: List<IGradient>) : GradientViewState()
        /**
         * Holds only the error's message, which may be null.
         */
        data class Failure(val error: String?) : GradientViewState()
        object Initial : GradientViewState()
        object InProgress : GradientViewState()
    }
}
