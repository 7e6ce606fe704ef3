/*
 * Exposes the outcome of a use case as a flow of view states. `loadMusic` first sets `InProgress`,
 * then collects the use case's flow on the ViewModel's coroutine scope and turns each `Ok` or
 * `Err` emission into `Success` or `Failure`. The mutable flow stays internal and observers read
 * the watchable wrapper.
 */
package io.invideo.shared.features.appleMusic.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.appleMusic.domain.AppleMusicRecentSongUseCase
import io.invideo.shared.features.appleMusic.domain.data.AppleMusic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppleMusicRecentSongViewModel(
    private val audioCategoriesUseCaseAppleMusic: AppleMusicRecentSongUseCase
) : ViewModel() {

    internal val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    fun loadMusic() {
        // Set before the launch, so observers see `InProgress` before the first emission arrives.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            // Each emission replaces the current state, so after several emissions the state
            // reflects the last one.
            audioCategoriesUseCaseAppleMusic.invoke(Unit).collect { result ->
                if (result is Ok) {
                    _viewStateFlow.value = ViewState.Success(result.value)
                }
                if (result is Err) {
                    _viewStateFlow.value = ViewState.Failure(result.error)
                }
            }
        }
    }


    /**
     * The state stays `Initial` until `loadMusic` is first called.
     */
    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val appleMusic: List<AppleMusic>) : ViewState()
        data class Failure(val error: Throwable) : ViewState()
    }

}
