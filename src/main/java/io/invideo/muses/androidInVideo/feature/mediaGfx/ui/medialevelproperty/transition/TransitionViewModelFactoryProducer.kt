/*
 * A function object that returns a new TransitionPanelFragment.TransitionViewModelFactory each
 * time it is invoked.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import androidx.lifecycle.ViewModelProvider

internal object TransitionViewModelFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = TransitionPanelFragment.TransitionViewModelFactory()
}
