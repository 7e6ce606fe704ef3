/*
 * Loads the effect catalogue into an observable screen state and passes effect selections on to
 * domain use cases. Construction sets the state to InProgress and starts collecting the category
 * flow, so each Ok or Err that the use case emits replaces the state with Success or Failure.
 * Recording an asset runs in the background and drops its outcome. Building a graphics model
 * suspends and returns the use case's Result to the caller.
 */
package io.invideo.shared.features.mediaGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.mediaGfx.domain.EffectAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.EffectGfxMapUseCase
import io.invideo.shared.features.mediaGfx.domain.EffectUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Effect
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import io.invideo.shared.libs.timelineinteraction.data.EffectGfxModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EffectViewModel(
    private val effectUseCase: EffectUseCase,
    private val effectGfxMapUseCase: EffectGfxMapUseCase,
    private val effectAssetUseCase: EffectAssetUseCase
) : ViewModel() {
    sealed class EffectViewState {
        object Initial : EffectViewState()
        object InProgress : EffectViewState()
        data class Success(val effectCategories: List<EffectCategory>) : EffectViewState()
        /**
         * The error is nullable because it is taken from Throwable.message, which may be null.
         */
        data class Failure(val error: String?) : EffectViewState()
    }

    /**
     * Only this class writes the state. Callers observe it through the read-only viewStateFlow
     * below.
     */
    private val _viewStateFlow: MutableStateFlow<EffectViewState> = MutableStateFlow(EffectViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<EffectViewState> = _viewStateFlow.asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = EffectViewState.InProgress

        // Collection continues for as long as the flow emits, so a later emission overwrites an
        // earlier Success or Failure.
        coroutineScope.launch {
            effectUseCase(Unit)
                .collect { result ->
                    if (result is Ok) {
                        _viewStateFlow.value = EffectViewState.Success(result.value)
                    }
                    if (result is Err){
                        _viewStateFlow.value = EffectViewState.Failure(result.error.message)
                    }
                }
        }
    }

    fun addAssetInfo(effect: Effect) {
        val param = EffectAssetUseCase.Param(
            assetId = effect.id
        )
        // This is fire-and-forget: the caller is not told whether recording the asset succeeded.
        coroutineScope.launch {
            effectAssetUseCase(param)
        }
    }

    suspend fun getGfxModel(
        effect: Effect,
        downloadMap: Map<String, String>
    ): Result<EffectGfxModel, Throwable> {
        // The Result is handed back unchanged, so a failure reaches the caller as Err and never
        // appears as a Failure view state.
        return effectGfxMapUseCase(
            EffectGfxMapUseCase.Param(
                effect = effect,
                downloadMap = downloadMap
            )
        )
    }
}
