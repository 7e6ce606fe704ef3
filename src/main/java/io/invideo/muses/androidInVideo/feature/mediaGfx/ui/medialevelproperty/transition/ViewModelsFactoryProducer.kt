/*
 * Supplies a ViewModelProvider.Factory. It calls ownerProducer on each invoke and uses that
 * owner's default factory when the owner implements HasDefaultViewModelProviderFactory. Otherwise
 * it falls back to the given fragment's default factory.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

private class ViewModelsFactoryProducer(
    private val ownerProducer: () -> Any,
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer()
        var factory =
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (factory == null) {
            factory = fragment.defaultViewModelProviderFactory
        }
        return factory
    }
}
