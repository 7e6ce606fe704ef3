/*
 * Supplies the shared template download view model to the Android view model machinery, casting
 * whatever createTemplateDownloadViewModel returns to the requested type.
 */
package io.invideo.muses.androidInVideo.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.template.di.createTemplateDownloadViewModel

class TemplateDownloadViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T {
        // Creates the shared template download view model.
        @Suppress("UNCHECKED_CAST")
        return createTemplateDownloadViewModel() as T
    }
}
