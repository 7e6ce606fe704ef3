/*
 * Exposes the progress of recording an Appsflyer id as a watchable state flow. Each call sets
 * InProgress at once, then launches the use case and replaces the state with Success or Failure
 * depending on whether its result is Ok or Err.
 */
package io.invideo.shared.features.syncDetails.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.syncDetails.domain.RecordAppsflyerIdUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SyncUserAttributesViewModel(
    private val recordAppsflyerIdUseCase: RecordAppsflyerIdUseCase
) : ViewModel() {

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    fun recordAppsFlyerId(id: String) {
        // The state is set before launching, so observers see InProgress even before the coroutine
        // runs. Overlapping calls each write their own final state, and the one that finishes last
        // wins.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            val result = recordAppsflyerIdUseCase(id)
            _viewStateFlow.value = when (result) {
                is Ok -> ViewState.Success
                is Err -> ViewState.Failure
            }
        }
    }

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        object Success : ViewState()
        object Failure : ViewState()
    }
}
