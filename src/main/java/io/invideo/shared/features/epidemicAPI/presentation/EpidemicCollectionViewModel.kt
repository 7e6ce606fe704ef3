/*
 * Loads a music collection through a use case and exposes the request's progress as one observable
 * state. fetchCollection sets InProgress synchronously, then launches a coroutine on the inherited
 * coroutineScope. That coroutine replaces the state with Success or Failure depending on the
 * Result returned. Observers see it only through the watchable wrapper of the private mutable
 * flow, which starts at Initial.
 */
package io.invideo.shared.features.epidemicAPI.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.epidemicAPI.domain.MusicCollectionUseCase
import io.invideo.shared.features.epidemicAPI.domain.data.MusicCollection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EpidemicCollectionViewModel constructor(
    private val collectionUseCase: MusicCollectionUseCase
) : ViewModel() {

    /**
     * Only this class writes the state, and a StateFlow holds just the latest value, so a late
     * observer sees the current state.
     */
    private val _viewStateFlow =
        MutableStateFlow<EpidemicCollectionViewState>(EpidemicCollectionViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<EpidemicCollectionViewState> =
        _viewStateFlow.asNonNullWatchableFlow()

    fun fetchCollection() {
        // This is set before launching so observers see InProgress at once. A repeated call starts
        // another request, and whichever finishes last sets the final state.
        _viewStateFlow.value = EpidemicCollectionViewState.InProgress
        coroutineScope.launch {
            when (val result = collectionUseCase.invoke(Unit)) {

                is Ok -> {
                    _viewStateFlow.value = EpidemicCollectionViewState.Success(
                        result.value
                    )
                }

                is Err -> {
                    _viewStateFlow.value = EpidemicCollectionViewState.Failure(
                        result.error
                    )
                }
            }
        }
    }

    sealed class EpidemicCollectionViewState {
        object Initial : EpidemicCollectionViewState()
        object InProgress : EpidemicCollectionViewState()
        data class Success(val epidemicAudioEntity: MusicCollection) : EpidemicCollectionViewState()
        data class Failure(val error: Throwable) : EpidemicCollectionViewState()
    }
}
