/*
 * Holds the selected font id as an observable state flow, starting at DEFAULT_FONT_ID until
 * updateFontSelection sets another id.
 */
package io.invideo.shared.features.font.presentation

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import kotlinx.coroutines.flow.MutableStateFlow

class FontSelectionViewModel : ViewModel() {

    companion object {
        const val DEFAULT_FONT_ID = "DEFAULT"
    }

    private val _fontIdFlow: MutableStateFlow<String> = MutableStateFlow(DEFAULT_FONT_ID)
    val fontIdFlow: NonNullWatchableFlow<String> = _fontIdFlow.asNonNullWatchableFlow()

    /**
     * The id is stored unchecked; setting a value equal to the current one causes no new emission,
     * as with any StateFlow.
     */
    fun updateFontSelection(fontId: String) {
        _fontIdFlow.value = fontId
    }

}
