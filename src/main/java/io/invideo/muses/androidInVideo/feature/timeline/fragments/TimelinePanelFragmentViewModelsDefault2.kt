/*
 * Resolves a ViewModelStore lazily: each call runs ownerProducer and returns that owner's
 * viewModelStore, so the owner is looked up only when asked.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class TimelinePanelFragmentViewModelsDefault2(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
