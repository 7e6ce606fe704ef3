package io.invideo.muses.androidInVideo.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.invideo.shared.features.template.di.createTemplateListVM

/**
 * categoryId goes to every created model. modelClass is ignored, so the cast assumes the list
 * model type.
 */
class TemplateListViewModelFactory(private val categoryId: String) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T {
        // Creates the shared template list view model for the given category.
        @Suppress("UNCHECKED_CAST")
        return createTemplateListVM(categoryId) as T
    }
}
