package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import androidx.lifecycle.ViewModelProvider

/**
 * Factory provider for the ProViewModel. Returns a new [TransitionPanelFragment.ProViewModelFactory].
 */
internal object ProViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    /**
     * A new factory instance is returned on every call.
     */
    override fun invoke(): ViewModelProvider.Factory = TransitionPanelFragment.ProViewModelFactory()
}
