/*
 * Loads the shadow presets once, when the view model is created, and exposes the progress of that
 * load as a state flow. The init block moves the state from Initial to InProgress, then launches
 * the use case on the view model's coroutine scope. It publishes Success with the presets, or
 * Failure with the error. Observers read these states through getViewStateFlow.
 */
package io.invideo.shared.features.propertyGfx.presentation

import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.propertyGfx.domain.ShadowPresetUseCase
import io.invideo.shared.features.propertyGfx.domain.data.ShadowPreset
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class ShadowPresetViewModel(
    private val shadowPresetUseCase: ShadowPresetUseCase,
) : ViewModel() {
    sealed class ViewState {
        object Initial: ViewState()
        object InProgress: ViewState()
        data class Success(val shadowPresets: List<ShadowPreset>): ViewState()
        data class Failure(val error: Throwable): ViewState()
    }

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    private val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()

    init {
        // This is set synchronously before the launch, so Initial is already replaced by the time
        // the constructor returns.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            shadowPresetUseCase(Unit)
                .onSuccess { shadowPresets ->
                    _viewStateFlow.value = ViewState.Success(shadowPresets)
                }
                .onFailure { error ->
                    _viewStateFlow.value = ViewState.Failure(error)
                }
        }
    }

    fun getViewStateFlow(): NonNullWatchableFlow<ViewState> = viewStateFlow
}
