/*
 * Loads the list of canvas resize modes once, when the view model is created, and exposes how far
 * that load has got as observable state. The init block sets the state to InProgress, then a
 * coroutine in the view model's scope calls the use case once. It replaces the state with Success
 * or Failure depending on whether the result is Ok or Err. Screens observe viewStateFlow, a
 * non-null watchable wrapper over the private mutable flow.
 */
package io.invideo.shared.features.editorGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.editorGfx.domain.CanvasResizeModeUseCase
import io.invideo.shared.features.editorGfx.domain.data.CanvasResizeMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/*
 * Purpose of this class is to view list of resize Mode available for canvas
 */
class CanvasResizeModeViewModel(
    private val canvasResizeModeUseCase: CanvasResizeModeUseCase,
) : ViewModel() {

    /**
     * The states a screen can render; Failure carries the error's message, which may be null.
     */
    sealed class ResizeModeViewState {
        object Initial: ResizeModeViewState()
        object InProgress: ResizeModeViewState()
        data class Success(val resizeModeList: List<CanvasResizeMode>): ResizeModeViewState()
        data class Failure(val error: String?) : ResizeModeViewState()
    }

    private val _viewStateFlow: MutableStateFlow<ResizeModeViewState> =
        MutableStateFlow(value = ResizeModeViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<ResizeModeViewState> =
        _viewStateFlow.asNonNullWatchableFlow()

    init {
        // This is set synchronously during construction, so a finished instance never shows
        // Initial.
        _viewStateFlow.value = ResizeModeViewState.InProgress
        coroutineScope.launch {
            // The use case takes Unit as its only argument and returns a single result, unlike
            // ColorViewModel, which collects a flow of results.
            canvasResizeModeUseCase(
                Unit,
            ).also { result ->
                if (result is Ok) {
                    _viewStateFlow.value = ResizeModeViewState.Success(
                        resizeModeList = result.value
                    )
                }
                if (result is Err) {
                    _viewStateFlow.value = ResizeModeViewState.Failure(
                        error = result.error.message
                    )
                }
            }
        }
    }
}
