package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

/**
 * A function [() -> androidx.lifecycle.ViewModelProvider.Factory] that delegates to
 * an [ownerProducer] lambda and [fragment] for the fallback factory.
 */
class ViewModelFactoryProducer(
    private val ownerProducer: () -> Any?,
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * The safe cast means a null owner, or one without a default factory, falls back to the
     * fragment's default factory instead of throwing.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerProducer() as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
