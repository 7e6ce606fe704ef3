/*
 * Turns the pattern list stream into observable view state, in the same way as the gradient
 * screen: InProgress on construction, then Success or Failure for each emitted result.
 * addAssetInfo separately launches the asset use case for one pattern, and its outcome never
 * reaches the view state. Success carries PatternData and also derives a plain Pattern list for
 * older callers.
 */
package io.invideo.shared.features.editorGfx.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.editorGfx.domain.PatternAssetUseCase
import io.invideo.shared.features.editorGfx.domain.PatternListUseCase
import io.invideo.shared.features.editorGfx.domain.data.Pattern
import io.invideo.shared.features.editorGfx.domain.data.PatternData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PatternViewModel(
    private val patternListUseCase: PatternListUseCase,
    private val patternAssetUseCase: PatternAssetUseCase
) : ViewModel() {

    private val _viewStateFlow = MutableStateFlow<PatternListViewState>(PatternListViewState.Initial)
    val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = PatternListViewState.InProgress

        coroutineScope.launch {
            // Later emissions replace earlier ones, so the state always reflects the most recent
            // result.
            patternListUseCase.invoke(Unit).collect { result ->
                if (result is Ok)
                    _viewStateFlow.value = PatternListViewState.Success(result.value)
                if (result is Err)
                    _viewStateFlow.value = PatternListViewState.Failure(result.error.message)
            }
        }
    }

    /**
     * Builds the use case parameter from the pattern's id alone and returns at once. The launched
     * invoke's return value is discarded, so callers learn nothing about success or failure.
     */
    fun addAssetInfo(pattern: Pattern) {
        PatternAssetUseCase
            .Param(pattern.id)
            .let { param ->
                coroutineScope.launch {
                    patternAssetUseCase.invoke(param)
                }
            }
    }

    sealed class PatternListViewState {
        data class Success(val patternData: List<PatternData>) : PatternListViewState() {
            @Deprecated("Use patternData")
            val patterns: List<Pattern> = patternData.map { it.pattern }
        }

        data class Failure(val error: String?) : PatternListViewState()
        object Initial : PatternListViewState()
        object InProgress : PatternListViewState()
    }
}
