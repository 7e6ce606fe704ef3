package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A function [() -> androidx.lifecycle.ViewModelStore] that delegates to
 * an [ownerProducer] lambda and reads its [ViewModelStoreOwner.viewModelStore].
 */
class ViewModelStoreProducer(
    private val ownerProducer: () -> Any?,
) : () -> ViewModelStore {
    /**
     * Throws if the producer returns null or an object that is not a ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
