/*
 * Fade-out counterpart of the fade-in screen, built on the same base fragment and layout; seeker
 * values arrive through onFadeValueChange, and newInstance takes no arguments.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadeout

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadein.AbstractFadeFragment

/**
 * Instances come from newInstance, which sets no state.
 */
class FadeOutFragment : AbstractFadeFragment() {
    override fun onFadeValueChange(selectedValue: Float) {

    }

    companion object {

        @JvmStatic
        fun newInstance(): FadeOutFragment {
            val fragment = FadeOutFragment()

            return fragment

        }

    }
}
