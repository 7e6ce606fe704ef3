/*
 * Reports each change on the speed seeker to the parent fragment manager as a mediaGfxRequest
 * result.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.speed

import androidx.core.os.bundleOf
import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * Callers use newInstance, which sets the speed, the minimum
 * and the clip.
 */
internal class MediaSpeedFragment : AbstractSpeedFragment() {

    companion object {
        @JvmStatic
        fun newInstance(appliedSpeed: Float, minAllowedSpeed: Float, clipIdentifier: Identifier): MediaSpeedFragment =
            MediaSpeedFragment().apply {
                this.appliedSpeed = appliedSpeed
                mMinAllowedSpeed = minAllowedSpeed
                this.clipId = clipIdentifier
            }
    }

    override fun onSpeedChange(
        selectedValue: Float,
        isScrollEnd: Boolean,
        clipIdentifier: Identifier
    ) {
        // Each call publishes the speed, whether the drag has ended and the clip's identifier
        // value, with mediaGfxProperty set to speedRequest to mark the kind of change.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "speedRequest",
                "isScrollEnd" to isScrollEnd,
                "speed" to selectedValue,
                "keyClipIdentifier" to clipIdentifier.value
            )
        )
    }
}
