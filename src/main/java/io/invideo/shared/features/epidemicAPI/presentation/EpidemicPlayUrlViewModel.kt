/*
 * Fetches a PlayMusicModel for a given track id and publishes the fetch as a state machine of
 * Initial, InProgress, Success and Failure. Each fetchPlayUrl call marks InProgress immediately. A
 * coroutine in the ViewModel's coroutineScope then calls the use case and stores either the model
 * or the error. The view reads state only via the watchable wrapper around the private flow.
 */
package io.invideo.shared.features.epidemicAPI.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.epidemicAPI.domain.MusicPlayUrlUseCase
import io.invideo.shared.features.epidemicAPI.domain.data.PlayMusicModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EpidemicPlayUrlViewModel constructor(
    private val collectionPlayUrlUseCase: MusicPlayUrlUseCase
) : ViewModel() {


    private val _viewStateFlow =
        MutableStateFlow<EpidemicPlayUrlViewState>(EpidemicPlayUrlViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<EpidemicPlayUrlViewState> =
        _viewStateFlow.asNonNullWatchableFlow()

    /**
     * The trackId goes unchanged to the use case. Calls for different tracks can overlap, and the
     * state ends with whichever request completes last, not necessarily the track asked for last.
     */
    fun fetchPlayUrl(trackId: String) {
        _viewStateFlow.value = EpidemicPlayUrlViewState.InProgress
        coroutineScope.launch {
            when (val result = collectionPlayUrlUseCase.invoke(trackId)) {

                is Ok -> {
                    _viewStateFlow.value = EpidemicPlayUrlViewState.Success(
                        result.value
                    )
                }

                is Err -> {
                    _viewStateFlow.value = EpidemicPlayUrlViewState.Failure(
                        result.error
                    )
                }
            }
        }
    }

    /**
     * Failure keeps the Throwable from the Err branch so the view can inspect it, and Initial
     * shows only until the first fetch.
     */
    sealed class EpidemicPlayUrlViewState {
        object Initial : EpidemicPlayUrlViewState()
        object InProgress : EpidemicPlayUrlViewState()
        data class Success(val playMusicModel: PlayMusicModel) : EpidemicPlayUrlViewState()
        data class Failure(val error: Throwable) : EpidemicPlayUrlViewState()
    }
}
