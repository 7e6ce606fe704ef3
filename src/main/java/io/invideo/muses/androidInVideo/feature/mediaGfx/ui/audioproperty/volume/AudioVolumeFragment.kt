/*
 * Audio volume screen on the shared volume fragment: the seeker uses inRange (0..100) while the
 * stored volume uses outRange (0..1), so newInstance converts the incoming value into the seeker
 * scale and onVolumeChange converts each change back before posting it to the parent fragment
 * manager.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.volume

import android.view.View

import androidx.core.os.bundleOf

import io.invideo.muses.androidInvideo.core.ui.base.convert
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.volume.AbstractVolumeFragment

internal class AudioVolumeFragment : AbstractVolumeFragment() {

    override fun setupView() {
        super.setupView()
        // Runs after super.setupView, so this is the last visibility setting applied to the shared
        // apply button.
        binding.applyBtn.visibility = View.GONE
    }

    override fun onVolumeChange(selectedValue: Float, isScrollEnd: Boolean) {
        // The isScrollEnd flag travels with each value, so a listener can tell live drag updates
        // from the final one.
        parentFragmentManager.setFragmentResult(
            "audioGfxRequestKey",
            bundleOf(
                "audioGfxPropertyKey" to "audioVolumeRequest",
                "isScrollEnd" to isScrollEnd,
                "audioVolumeBundle" to inRange.convert(
                    number = selectedValue,
                    target = outRange
                )
            )
        )
    }

    override fun onApplyAll(selectedValue: Float) {
    }

    companion object {

        val inRange: ClosedRange<Float> = 0f..100f
        val outRange: ClosedRange<Float> = 0f..1f

        @JvmStatic
        fun newInstance(selectedValue: Float): AudioVolumeFragment {
            val fragment = AudioVolumeFragment()

            // Maps the stored 0..1 volume onto the seeker's 0..100 scale
            fragment.appliedVolume = outRange.convert(
                number = selectedValue,
                target = inRange
            )

            return fragment

        }

    }
}
