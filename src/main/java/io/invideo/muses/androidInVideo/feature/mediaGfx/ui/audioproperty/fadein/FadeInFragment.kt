package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadein

/**
 * The constructor is private, so instances come only from the argument-less newInstance.
 */
class FadeInFragment private constructor() : AbstractFadeFragment() {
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
