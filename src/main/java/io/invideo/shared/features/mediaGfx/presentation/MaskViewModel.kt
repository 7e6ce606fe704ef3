/*
 * Loads the mask list once, when the view model is built, and publishes it as a view state stream.
 * The private mutable state flow is the only thing written to, and observers read it through the
 * watchable wrapper. The state moves from InProgress to Success or Failure for each result the
 * list use case emits. Asset info requests are launched separately on the same coroutine scope and
 * never change the list state.
 */
package io.invideo.shared.features.mediaGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.mediaGfx.domain.MaskAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.MaskListUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import io.invideo.shared.libs.gfxservice.domain.data.MaskAssetData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MaskViewModel(
    private val maskListUseCase: MaskListUseCase,
    private val maskAssetUseCase: MaskAssetUseCase,
) : ViewModel() {

    companion object {
        const val MASK_NONE_ID = "NONE"
    }

    private val _viewStateFlow: MutableStateFlow<MaskListViewState> =
        MutableStateFlow(MaskListViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<MaskListViewState> = _viewStateFlow.asNonNullWatchableFlow()

    sealed class MaskListViewState {
        object Initial : MaskListViewState()
        object InProgress : MaskListViewState()
        data class Success(val maskData: List<MaskAssetData>) : MaskListViewState()
        data class Failure(val error: String?) : MaskListViewState()
    }

    init {
        // This runs synchronously, before the launch, and replaces the flow's starting value.
        // Observers that subscribe after construction therefore see InProgress, not Initial.
        _viewStateFlow.value = MaskListViewState.InProgress

        coroutineScope.launch {
            // Each emission overwrites the state, so the last result wins. For example, an Err
            // followed by an Ok leaves Success.
            maskListUseCase(Unit).collect { result ->
                if (result is Ok) {
                    _viewStateFlow.value = MaskListViewState.Success(result.value)
                }

                if (result is Err) {
                    // The throwable's message can be null, which is why Failure holds a nullable
                    // String.
                    _viewStateFlow.value = MaskListViewState.Failure(result.error.message)
                }
            }
        }
    }

    fun addAssetInfo(mask: Mask) {
        // Only the mask's id goes into the parameter. The use case's return value is dropped, so
        // its outcome never reaches viewStateFlow.
        MaskAssetUseCase.Param(mask.id).run {
            coroutineScope.launch {
                maskAssetUseCase(this@run)
            }
        }
    }
}
