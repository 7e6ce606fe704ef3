/*
 * Base fragment for the audio fade screens: it inflates the fade layout and, once the view exists,
 * registers a Navigator for itself and then wires the layout's seeker. Every seeker scroll event
 * is reduced to its selected value and handed to onFadeValueChange, which each subclass
 * implements.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.fadein

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentFadeBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator

abstract class AbstractFadeFragment : Fragment(R.layout.fragment_fade), IFragment {
    /**
     * One Navigator per fragment instance; registerNavigator hands it this fragment each time a
     * view is created.
     */
    private val navigator: Navigator = Navigator()
    /**
     * Bound from the fragment's view through FragmentFadeBinding::bind, so it is read only after
     * the view exists, as in setupView.
     */
    protected val binding: FragmentFadeBinding by viewBinding(FragmentFadeBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()
        // Runs on every view creation, so a recreated view's seeker gets its own listener.
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(fragment = this@AbstractFadeFragment)
    }

    override fun setupView() {
        binding.seeker.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                // Start, in-progress and end events all forward the same selectedValue, so
                // subclasses cannot tell which phase of the drag produced it.
                when (seekerScrollEvent) {
                    is SeekerScrollEvent.ScrollEnd -> {
                        onFadeValueChange(selectedValue = seekerScrollEvent.selectedValue)
                    }

                    is SeekerScrollEvent.ScrollInProgress -> {
                        onFadeValueChange(selectedValue = seekerScrollEvent.selectedValue)
                    }

                    is SeekerScrollEvent.ScrollStart -> {
                        onFadeValueChange(selectedValue = seekerScrollEvent.selectedValue)
                    }
                }
            }
        })
    }

    /**
     * Called for every scroll phase, so it can fire many times during one drag.
     */
    abstract fun onFadeValueChange(selectedValue: Float)
}
