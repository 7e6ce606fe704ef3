/*
 * Loads background colour strips for a colour picker and records colours as recently used.
 * fetchColorsList runs from init and can be called again; it sets InProgress, then collects the
 * flow from the colour list use case. Each Result that flow emits replaces the state with Success
 * or Failure, so a later emission overwrites an earlier one. addRecentColor wraps the colour in
 * the use case's Param and launches that use case in the view model's scope, without calling
 * fetchColorsList.
 */
package io.invideo.shared.features.editorGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.editorGfx.domain.AddRecentColorUseCase
import io.invideo.shared.features.editorGfx.domain.ColorListUseCase
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ColorViewModel(
    private val colorListUseCase: ColorListUseCase,
    private val addRecentColorUseCase: AddRecentColorUseCase,
) : ViewModel() {

    sealed class ColorListViewState {
        object Initial: ColorListViewState()
        object InProgress: ColorListViewState()
        data class Success(val colorList: List<BGColorStrip>): ColorListViewState()
        data class Failure(val error: String?) : ColorListViewState()
    }

    private val _viewStateFlow: MutableStateFlow<ColorListViewState> =
        MutableStateFlow(value = ColorListViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<ColorListViewState> =
        _viewStateFlow.asNonNullWatchableFlow()


    init {
        fetchColorsList()
    }

    /**
     * Each call resets the state to InProgress before a new collection starts.
     */
    fun fetchColorsList() {
        _viewStateFlow.value = ColorListViewState.InProgress
        coroutineScope.launch {
            colorListUseCase(
                Unit,
            ).collect { result ->
                if (result is Ok) {
                   _viewStateFlow.value = ColorListViewState.Success(
                       colorList = result.value
                   )
                }
                if (result is Err) {
                    _viewStateFlow.value = ColorListViewState.Failure(
                        error = result.error.message
                    )
                }
            }
        }
    }

    fun addRecentColor(
        color: ColorVariant,
    ) {
        val param = AddRecentColorUseCase.Param(
            color = color,
        )
        // The use case's return value is discarded, so a failure here never reaches viewStateFlow.
        coroutineScope.launch {
            addRecentColorUseCase(
                param,
            )
        }
    }

}
