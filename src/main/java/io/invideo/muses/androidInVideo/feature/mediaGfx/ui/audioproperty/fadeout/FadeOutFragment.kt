package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadeout

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadein.AbstractFadeFragment

/**
 * The constructor is private, so newInstance is the only way to create one, and it sets no state.
 */
class FadeOutFragment private constructor() : AbstractFadeFragment() {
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
