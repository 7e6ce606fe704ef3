/*
 * Returns the font selection view model from createFontSelectionViewModel whatever modelClass is
 * requested, cast unchecked to T.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.font.di.createFontSelectionViewModel

class FontSelectionViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        createFontSelectionViewModel() as T
}
