/*
 * Supplies the shared template preview view model to the Android view model machinery, casting the
 * result of createTemplatePreviewVM to the requested type.
 */
package io.invideo.muses.androidInVideo.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.template.di.createTemplatePreviewVM

class TemplatePreviewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T {
        // Creates the shared template preview view model.
        @Suppress("UNCHECKED_CAST")
        return createTemplatePreviewVM() as T
    }
}
