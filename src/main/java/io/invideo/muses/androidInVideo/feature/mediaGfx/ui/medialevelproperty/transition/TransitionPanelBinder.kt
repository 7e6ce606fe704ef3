/*
 * Turns an already inflated view into the transition panel's generated binding, and can be passed
 * wherever a (View) -> binding function is expected.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import android.view.View
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentTransitionPanelBinding

/**
 * ViewBinding factory for [io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentTransitionPanelBinding].
 */
internal object TransitionPanelBinder : (View) -> FragmentTransitionPanelBinding {
    override fun invoke(view: View): FragmentTransitionPanelBinding {
        return FragmentTransitionPanelBinding.bind(view)
    }
}
