/*
 * Holds the font screen state for one category. Construction sets InProgress and starts collecting
 * the font list flow, where each Ok emission becomes Success and each Err becomes Failure, so
 * later emissions overwrite earlier ones. UI code watches viewStateFlow. The two add methods
 * launch use cases without changing state, and getDefaultFontId reads whichever state is current.
 */
package io.invideo.shared.features.font.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.font.domain.AddRecentFontUseCase
import io.invideo.shared.features.font.domain.FontAssetUseCase
import io.invideo.shared.features.font.domain.FontListUseCase
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.features.font.domain.data.FontList
import io.invideo.shared.libs.fontservice.domain.data.Font
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FontViewModel(
    private val fontListUseCase: FontListUseCase,
    private val addRecentFontUseCase: AddRecentFontUseCase,
    private val categoryId: String,
    private val fontAssetUseCase: FontAssetUseCase
) : ViewModel() {
    /**
     * init replaces Initial at once, so a collector that subscribes after construction sees
     * InProgress or a later state.
     */
    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ViewState> = _viewStateFlow.asNonNullWatchableFlow()

    init {
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            // collect handles every emission, so a Failure can later be replaced by a Success, or
            // the reverse.
            fontListUseCase(FontListUseCase.Param(categoryId)).collect { result ->
                if (result is Ok) {
                    _viewStateFlow.value =
                        ViewState.Success(result.value)
                }
                if (result is Err) {
                    _viewStateFlow.value = ViewState.Failure(result.error)
                }
            }
        }
    }

    fun addRecentFont(font: Font) {
        val param = AddRecentFontUseCase.Param(font)
        coroutineScope.launch {
            // The use case's result is discarded and the view state stays untouched.
            addRecentFontUseCase(param)
        }
    }

    fun addAssetInfo(font: Font) {
        val param = FontAssetUseCase.Param(font.id)
        coroutineScope.launch {
//            TODO: handle result
            fontAssetUseCase(param)
        }
    }

    /**
     * Returns null while loading or after a failure, or when no font has DEFAULT_FONT_FAMILY. When
     * several fonts match, the first in list order wins.
     */
    fun getDefaultFontId(): String? {
        val value = _viewStateFlow.value
        return if (value is ViewState.Success) {
            value.fontData.firstOrNull { it.font.family == DEFAULT_FONT_FAMILY }?.font?.id
        } else {
            null
        }
    }

    private companion object {
        @Deprecated("")
        const val DEFAULT_FONT_FAMILY = "Roboto"
    }

    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success(
            val fontData: List<FontData>
        ) : ViewState() {
            /**
             * Built eagerly with each Success and keeps only the Font of each FontData.
             */
            @Deprecated("Use fontData")
            val fonts: FontList = FontList(fontData.map { it.font })
        }
        data class Failure(val throwable: Throwable) : ViewState()
    }
}
