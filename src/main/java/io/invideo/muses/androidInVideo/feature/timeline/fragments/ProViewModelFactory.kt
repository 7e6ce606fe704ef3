/*
 * Gives the lifecycle library a factory that ignores the requested class and always returns the
 * result of createProViewModel.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.invideo.shared.libs.pro.di.createProViewModel

internal class ProViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Because of type erasure this cast is unchecked, so a mismatched type fails only where
        // the caller uses the result.
        return createProViewModel() as T
    }
}
