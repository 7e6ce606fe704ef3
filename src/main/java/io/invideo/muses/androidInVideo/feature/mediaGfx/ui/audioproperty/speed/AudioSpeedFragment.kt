/*
 * Audio clip speed screen on the shared speed fragment: newInstance seeds the applied speed,
 * minimum speed and clip identifier, and each speed change is posted as a fragment result to the
 * parent fragment manager.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.speed

import androidx.core.os.bundleOf

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.speed.AbstractSpeedFragment
import io.invideo.shared.libs.graphics.rendernode.Identifier

internal class AudioSpeedFragment : AbstractSpeedFragment() {

    override fun onSpeedChange(selectedValue: Float, isScrollEnd: Boolean, clipIdentifier : Identifier) {
        // The "speedRequest" tag lets a listener on "mediaGfxRequest" switch on the property, and
        // the clip is sent as its raw identifier value.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "speedRequest",
                "speed" to selectedValue,
                "isScrollEnd" to isScrollEnd,
                "keyClipIdentifier" to clipIdentifier.value
            )
        )
    }

    companion object {

        @JvmStatic
        fun newInstance(
            appliedSpeed: Float,
            minAllowedSpeed: Float,
            clipIdentifier: Identifier
        ): AudioSpeedFragment {
            val fragment = AudioSpeedFragment()

            // These fields are inherited from AbstractSpeedFragment and set directly on the new
            // instance.
            fragment.appliedSpeed = appliedSpeed
            fragment.mMinAllowedSpeed = minAllowedSpeed
            fragment.clipId = clipIdentifier

            return fragment

        }
    }
}
