/*
 * A ViewModel factory that ignores modelClass and returns createProjectCreateVM(), cast unchecked
 * to whatever type T the caller asks for.
 */
package io.invideo.muses.androidInVideo.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.invideo.shared.features.project.di.createProjectCreateVM

class ProjectCreateViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return createProjectCreateVM() as T
    }
}
