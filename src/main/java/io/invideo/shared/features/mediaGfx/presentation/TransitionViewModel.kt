/*
 * Drives the transitions screen by loading transition categories once, at construction, into a
 * view state flow that goes from InProgress to Success or Failure. Requests for a single
 * transition's asset info are launched without waiting and do not touch that state. Building a gfx
 * model is a separate suspending call whose Result goes straight back to the caller.
 */
package io.invideo.shared.features.mediaGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.mediaGfx.domain.TransitionAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.TransitionUseCase
import io.invideo.shared.libs.gfxservice.domain.TransitionGfxMapUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Transition
import io.invideo.shared.libs.gfxservice.domain.data.TransitionCategory
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TransitionViewModel(
    private val transitionUseCase: TransitionUseCase,
    private val transitionAssetUseCase: TransitionAssetUseCase,
    private val transitionGfxMapUseCase: TransitionGfxMapUseCase,
) : ViewModel() {

    private val _viewStateFlow: MutableStateFlow<ViewState> =
        MutableStateFlow(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val transitionCategories: List<TransitionCategory>) : ViewState()
        data class Failure(val error: String?) : ViewState()
    }

    init {
        // The state is set before collection starts, so observers never see the Initial value.
        _viewStateFlow.value = ViewState.InProgress

        coroutineScope.launch {
            // Every emitted Result replaces the current state. Later emissions therefore override
            // earlier successes or failures.
            transitionUseCase(Unit).collect { result ->

                if (result is Ok) {
                    _viewStateFlow.value = ViewState.Success(result.value)
                }

                if (result is Err) {
                    // A throwable without a message yields Failure(null).
                    _viewStateFlow.value = ViewState.Failure(result.error.message)
                }
            }
        }
    }

    fun addAssetInfo(transition: Transition) {

        // Inside run, this@run refers to the Param built from transition.id. The launch returns at
        // once, and any result or exception stays inside the coroutine scope.
        TransitionAssetUseCase.Param(transition.id).run {
            coroutineScope.launch { transitionAssetUseCase(this@run) }
        }

    }

    /**
     * Unlike addAssetInfo, this suspends the caller instead of launching a coroutine. It returns
     * the use case's Result unchanged, so the caller must handle Err, and viewStateFlow is not
     * updated. For example, passing durationInSec 2.0 forwards 2.0 as is, together with the same
     * transition and download map.
     */
    suspend fun getGfxModel(
        transition: Transition,
        downloadMap: Map<String, String>,
        durationInSec: Double
    ): Result<TransitionGfxModel, Throwable> {

        val param = TransitionGfxMapUseCase.Param(
            transition,
            downloadMap,
            durationInSec
        )
        return transitionGfxMapUseCase(param)

    }

}
