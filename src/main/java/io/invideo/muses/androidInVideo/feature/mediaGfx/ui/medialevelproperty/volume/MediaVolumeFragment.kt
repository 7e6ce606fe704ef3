/*
 * Reports volume slider changes to the parent fragment manager as fragment results under
 * "mediaGfxRequest", each tagged with a mediaGfxProperty value so one listener can tell a live
 * volume change from an apply-to-all request. Outgoing values pass through inRange.convert(value,
 * outRange), while newInstance passes the incoming applied volume through outRange.convert(value,
 * inRange), the same pair in the opposite order.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.volume

import androidx.core.os.bundleOf

import io.invideo.muses.androidInvideo.core.ui.base.convert

/**
 * Create instances with newInstance, which also sets the applied volume and the
 * base-layer flag.
 */
internal class MediaVolumeFragment : AbstractVolumeFragment() {
    /**
     * isScrollEnd is copied into the bundle unchanged next to the converted volume.
     */
    override fun onVolumeChange(selectedValue: Float, isScrollEnd: Boolean) {
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "volumeRequest",
                "isScrollEnd" to isScrollEnd,
                "volumeBundle" to inRange.convert(
                    selectedValue,
                    outRange
                )
            )
        )
    }

    /**
     * Unlike onVolumeChange, this bundle carries no isScrollEnd flag and uses its own payload key.
     */
    override fun onApplyAll(selectedValue: Float) {
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "volumeApplyAllRequest",
                "volumeApplyAllBundle" to inRange.convert(
                    selectedValue,
                    outRange
                )
            )
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(appliedVolume: Float, isBaseMedia: Boolean) = MediaVolumeFragment().apply {
            this.appliedVolume = outRange.convert(
                appliedVolume,
                inRange
            )
            isClipInBaseLayer(isBaseMedia)
        }
    }
}
