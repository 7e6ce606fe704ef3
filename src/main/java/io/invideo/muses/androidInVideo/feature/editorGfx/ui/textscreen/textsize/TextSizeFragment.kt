/*
 * Shows a font size slider that starts at the size handed to newInstance and reports the chosen
 * size back to the parent fragment manager as a fragment result. The starting size lives in the
 * fragment arguments, which newInstance fills before any view exists. onViewCreated then registers
 * the navigator and wires the slider, in that order.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.textsize

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.feature.editorGfx.R
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentTextSizeBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator

class TextSizeFragment :
    Fragment(R.layout.fragment_text_size),
    IFragment {

    private val binding by viewBinding(FragmentTextSizeBinding::bind)

    private val navigator = Navigator()

    // Kept in the arguments, so it is there again when the system recreates the fragment.
    private var appliedTextSize: Double
        get() = arguments?.getDouble(ARG_TEXT_SIZE, DEFAULT_TEXT_SIZE) ?: DEFAULT_TEXT_SIZE
        set(value) { arguments = bundleOf(ARG_TEXT_SIZE to value) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()

        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.fontSizeSlider.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                // All three event kinds send the same selected value, so a listener sees the size
                // change live while the user drags, not only when the drag ends.
                if (seekerScrollEvent is SeekerScrollEvent.ScrollEnd) {
                    sendTextSize(seekerScrollEvent.selectedValue)
                } else if (seekerScrollEvent is SeekerScrollEvent.ScrollInProgress) {
                    sendTextSize(seekerScrollEvent.selectedValue)
                } else if (seekerScrollEvent is SeekerScrollEvent.ScrollStart) {
                    sendTextSize(seekerScrollEvent.selectedValue)
                }
            }
        })

        // The slider works in Float while the argument is a Double, so a stored 18.0 is shown as
        // 18.0f; this runs after the listener is attached.
        binding.fontSizeSlider.seekTo(appliedTextSize.toFloat())
    }

    private fun sendTextSize(value: Float) {
        // A receiver must listen on the parent fragment manager for "fontSizeRequest" and read a
        // Float from "fontSizeBundle"; until one does, each new result under this key replaces the
        // one held before.
        parentFragmentManager.setFragmentResult(
            "fontSizeRequest",
            bundleOf("fontSizeBundle" to value)
        )
    }

    companion object {
        private const val DEFAULT_TEXT_SIZE = 18.0
        private const val ARG_TEXT_SIZE = "appliedTextSize"

        @JvmStatic
        fun newInstance(appliedTextSize: Double?): TextSizeFragment =
            TextSizeFragment().apply {
                // A null size falls back to 18.0; the setter replaces the whole arguments bundle,
                // so any argument set earlier would be lost.
                this.appliedTextSize = appliedTextSize ?: DEFAULT_TEXT_SIZE
            }
    }
}
