/*
 * Sends survey data through SurveyUseCase and exposes the progress as a state flow. Each submit
 * sets InProgress, then a coroutine converts the data, awaits the use case and publishes Success
 * or Failure.
 */
package io.invideo.shared.features.personaSurvey.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.personaSurvey.domain.SurveyUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SurveyViewModel(
    private val surveyUseCase: SurveyUseCase
) : ViewModel() {

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(val message: String) : ViewState()
        data class Failure(val error: String) : ViewState()
    }

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)

    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    fun submitSurveyData(surveyData: SurveyData) {
        // Set before the launch, so observers see InProgress at once. Repeated calls launch
        // separate coroutines, and the last one to finish sets the state.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            val result = surveyUseCase.invoke(surveyData.toRequestDto())
            // Success carries the response code, and every Err becomes the same fixed Failure
            // text.
            when (result) {
                is Ok -> _viewStateFlow.value = ViewState.Success(result.value.code)
                is Err -> _viewStateFlow.value = ViewState.Failure("Failure")
            }
        }
    }
}
