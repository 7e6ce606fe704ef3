/*
 * Publishes the progress of loading a waveform as a stream of view states that starts at Initial.
 * fetchWaveform sets InProgress at once, then runs the use case in the view model's coroutine
 * scope. When the use case returns, an Ok result becomes Success with the waveform and an Err
 * result becomes Failure with its error.
 */
package io.invideo.shared.features.epidemicAPI.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.epidemicAPI.domain.WaveformUseCase
import io.invideo.shared.features.epidemicAPI.domain.data.Waveform
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EpidemicWaveformViewModel(
    private val waveformUseCase: WaveformUseCase
) : ViewModel() {

    /**
     * Only this class writes to this flow, and viewStateFlow hands the same state to observers.
     */
    private val _viewStateFlow = MutableStateFlow<EpidemicWaveformViewState>(EpidemicWaveformViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<EpidemicWaveformViewState> = _viewStateFlow.asNonNullWatchableFlow()

    fun fetchWaveform(waveformUrl: String){
        // This is set before the launch, so observers see the loading state before the use case
        // starts.
        _viewStateFlow.value = EpidemicWaveformViewState.InProgress
        coroutineScope.launch {
            waveformUseCase(waveformUrl).let {
                when (it) {
                    is Ok -> _viewStateFlow.value = EpidemicWaveformViewState.Success(waveform = it.value)
                    else -> {}
                }
                // A Result is either Ok or Err, so only one of these two checks assigns a state
                // for each fetch.
                when (it) {
                    is Err -> _viewStateFlow.value = EpidemicWaveformViewState.Failure(it.error)
                    else -> {}
                }
            }
        }
    }

    /**
     * Each fetch moves the state from its current value to InProgress and then to Success or
     * Failure.
     */
    sealed class EpidemicWaveformViewState {
        object Initial : EpidemicWaveformViewState()
        object InProgress : EpidemicWaveformViewState()
        data class Success(val waveform: Waveform) : EpidemicWaveformViewState()
        data class Failure(val error: Throwable) : EpidemicWaveformViewState()
    }

}
