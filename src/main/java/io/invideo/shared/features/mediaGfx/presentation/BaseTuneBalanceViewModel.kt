/*
 * Turns a one-time load of tune balances, plus per-property intensity and preview maps, into a
 * view state. The use case runs when init starts collecting the combined flow. After that, every
 * setIntensity, setPreview or intensityMap write replaces a map, and combine pairs each loaded
 * balance again with its current values and publishes Success. A failed load leaves the state at
 * InProgress.
 */
package io.invideo.shared.features.mediaGfx.presentation

import com.github.michaelbull.result.Result
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.mediaGfx.domain.BaseTuneBalanceUseCase
import io.invideo.shared.libs.gfxservice.domain.data.BalanceProperty
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalanceWithIntensity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

abstract class BaseTuneBalanceViewModel<T: BalanceProperty>(
    initialIntensity: Map<T, Float>,
    private val baseBalanceTubeUseCase: BaseTuneBalanceUseCase<T>
) : ViewModel() {

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success<T: BalanceProperty>(val tuneBalanceWithIntensities: List<TuneBalanceWithIntensity<T>>) : ViewState()
    }

    private val _viewStateFlow: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()
    private val intensityFlow: MutableStateFlow<Map<T, Float>> = MutableStateFlow(initialIntensity)
    private val previewFlow: MutableStateFlow<Map<T, Boolean>> = MutableStateFlow(mapOf<T, Boolean>())
    /**
     * Cold and single-valued: the use case is called only when init starts collecting, and combine
     * reuses that one result for every later map change.
     */
    private val tuneBalanceFlow: Flow<Result<List<TuneBalance<T>>, Throwable>> = flow {
        emit(baseBalanceTubeUseCase.invoke(Unit))
    }

    /**
     * Yields null when the load failed. Otherwise each balance gets its intensity (0.0 if absent)
     * and its preview flag (false if absent); for example, intensities {A: 0.5} over balances A
     * and B give A 0.5 and B 0.0.
     */
    private val combineFlow = combine(
        tuneBalanceFlow,
        intensityFlow,
        previewFlow
    ) { result, map, previewMap ->
        result.component1()?.map { tuneBalance ->
            TuneBalanceWithIntensity(
                tuneBalance,
                map[tuneBalance.property] ?: 0.0f,
                previewMap[tuneBalance.property] ?: false
            )
        }
    }

    init {
        // Set before launching, so observers see InProgress until the first combined value
        // arrives.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            combineFlow.collect { tuneBalanceWithIntensities: List<TuneBalanceWithIntensity<T>>? ->
                tuneBalanceWithIntensities?.let {
                    // Null lists from a failed load are skipped, so no error state is ever
                    // emitted.
                    _viewStateFlow.value = ViewState.Success(it)
                }
            }
        }
    }

    fun setIntensity(balanceProperty: T, progress: Float) {
        // Builds a new map because StateFlow drops values equal to the current one. Changing the
        // held map in place would emit nothing, and setting the same progress again also emits
        // nothing.
        val map = intensityFlow.value.toMutableMap()
        map[balanceProperty] = progress
        intensityFlow.value = map.toMap()
    }

    /**
     * Replaces all intensities at once; any key left out shows as 0.0 in the view state.
     */
    var intensityMap: Map<T, Float>
        get() = intensityFlow.value
        set(initialIntensity) = run { intensityFlow.value = initialIntensity }

    fun setPreview(balanceProperty: T, enabled: Boolean) {
        // Same copy-and-replace as setIntensity; the flags for other properties are kept.
        val map = previewFlow.value.toMutableMap()
        map[balanceProperty] = enabled
        previewFlow.value = map.toMap()
    }
}
