/*
 * Exposes the progress of loading animation categories to the UI as a watchable flow. Creation
 * sets InProgress and collects the use case in the view model's coroutine scope. Each emitted
 * Result replaces the state with Success or Failure, so the latest emission decides what observers
 * see.
 */
package io.invideo.shared.features.animation.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.animation.domain.AnimationUseCase
import io.invideo.shared.libs.gfxservice.domain.data.AnimationCategory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AnimationViewModel(
    private val animationUseCase: AnimationUseCase
) : ViewModel() {

    /**
     * Starts as Initial, but init replaces it with InProgress right away, so observers after
     * construction see InProgress or a later state.
     */
    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            animationUseCase(Unit)
            // We collect from animation use case
                .collect { result ->

                    if (result is Ok) {
                        _viewStateFlow.value = ViewState.Success(result.value)
                    }

                    if (result is Err) {
                        // The throwable's message can be null, so Failure.error may be null even
                        // for a real error.
                        _viewStateFlow.value = ViewState.Failure(result.error.message)
                    }
                }
        }
    }

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val animationWithCategory: List<AnimationCategory>) : ViewState()
        data class Failure(val error: String?) : ViewState()
    }
}
