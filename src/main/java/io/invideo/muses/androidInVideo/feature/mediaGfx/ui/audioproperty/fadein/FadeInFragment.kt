/*
 * Fade-in variant of the shared fade screen; the base fragment feeds it every seeker value through
 * onFadeValueChange.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadein

/**
 * Instances come from the argument-less newInstance.
 */
class FadeInFragment : AbstractFadeFragment() {
    override fun onFadeValueChange(selectedValue: Float) {

    }

    companion object {

        @JvmStatic
        fun newInstance(): FadeInFragment {
            val fragment = FadeInFragment()
            return fragment

        }

    }
}
