/*
 * Base ViewModel that exposes viewModelScope and owns a BagOfTags, which is cleared (closing its
 * Closable tags) before the framework's own cleanup.
 */
package io.invideo.arch.core.presentation

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope

abstract class ViewModel : androidx.lifecycle.ViewModel() {

    protected val coroutineScope: CoroutineScope
        get() = viewModelScope

    internal val bagOfTags: BagOfTags = BagOfTags()

    override fun onCleared() {
        bagOfTags.clear()
        super.onCleared()
    }
}
