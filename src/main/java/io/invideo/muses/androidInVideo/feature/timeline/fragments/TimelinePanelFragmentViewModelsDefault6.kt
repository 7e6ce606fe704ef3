/*
 * Chooses a ViewModelProvider.Factory lazily. It calls ownerProducer and uses that owner's default
 * factory when it implements HasDefaultViewModelProviderFactory; otherwise, a null owner included,
 * it falls back to the fragment's default factory.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

class TimelinePanelFragmentViewModelsDefault6(
    private val ownerProducer: () -> Any?,
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer()
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
