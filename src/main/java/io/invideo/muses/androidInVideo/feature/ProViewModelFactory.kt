/*
 * A ViewModel factory that ignores the requested class and returns createProViewModel()
 * unchecked-cast to the caller's type.
 */
package io.invideo.muses.androidInVideo.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.invideo.shared.libs.pro.di.createProViewModel

class ProViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createProViewModel() as T
    }
}
