/*
 * Ignores the requested class and returns createStickerViewModel()'s result unchecked-cast to T,
 * so it fits only requests for that view model's type.
 */
package io.invideo.muses.androidInvideo.sticker.ui.stickerscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.invideo.shared.feature.sticker.di.createStickerViewModel

class StickerViewModelFactory: ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createStickerViewModel() as T
    }
}
