/*
 * Supplies view models to ViewModelProvider: create ignores modelClass and returns the result of
 * createProjectVM cast to T.
 */
package io.invideo.muses.androidInVideo.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.invideo.shared.features.project.di.createProjectVM

internal class ProjectModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val model = createProjectVM()
        return model as T
    }
}
