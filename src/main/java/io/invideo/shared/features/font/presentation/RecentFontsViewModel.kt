/*
 * Exposes a screen state for recently used fonts and passes font picks to two use cases.
 * Construction starts collecting the recent-font flow: the state becomes InProgress, then Success
 * or Failure for each result the flow emits. Observers read the state through the watchable flow,
 * which keeps only the latest value. Adding a recent font and recording asset info launch their
 * use cases without touching the state.
 */
package io.invideo.shared.features.font.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.font.domain.AddRecentFontUseCase
import io.invideo.shared.features.font.domain.FontAssetUseCase
import io.invideo.shared.features.font.domain.RecentFontListUseCase
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.features.font.domain.data.FontList
import io.invideo.shared.libs.fontservice.domain.data.Font
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

public class RecentFontsViewModel public constructor(
    private val recentFontListUseCase: RecentFontListUseCase,
    private val addRecentFontUseCase: AddRecentFontUseCase,
    private val fontAssetUseCase: FontAssetUseCase
) : ViewModel() {
    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    private val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * This block must follow the state flow fields, because Kotlin runs initializers and init
     * blocks in declaration order, and updateState would otherwise write to an unset field.
     */
    init{
        getAllRecentFonts()
    }

    private fun getAllRecentFonts(){
            updateState(ViewState.InProgress)
            // Collection lasts as long as the scope, so each later emission replaces the current
            // Success or Failure.
            coroutineScope.launch {
                recentFontListUseCase(Unit).collect { result ->
                    when (result) {
                        is Ok -> updateState(ViewState.Success(result.value))
                        is Err -> updateState(ViewState.Failure(result.error))
                    }
                }
            }
    }

    public fun getViewStateFlow(): NonNullWatchableFlow<ViewState> = viewStateFlow

    public fun addRecentFont(font: Font){
        // The use case's result is not read, so the state changes only through the recent-font
        // flow.
        val recentFont = AddRecentFontUseCase.Param(font)
        coroutineScope.launch {
            addRecentFontUseCase(recentFont)
        }
    }

    public fun addAssetInfo(font: Font){
        val socialTemplate = FontAssetUseCase.Param(assetId = font.id)
        coroutineScope.launch {
            fontAssetUseCase(socialTemplate)
        }
    }

    private infix fun updateState(viewState: ViewState) {
        _viewStateFlow.value = viewState
    }

    public sealed class ViewState {
        public object Initial : ViewState()
        public object InProgress : ViewState()
        public data class Success(public val fontData: List<FontData>) : ViewState(){
            /**
             * Built once, when Success is created, from the font of each FontData item in order.
             */
            @Deprecated("Use fontData")
            public val fontResponse: FontList = FontList(fontData.map { item ->
                item.font
            })
        }
        public data class Failure(public val throwable: Throwable) : ViewState()
    }
}
