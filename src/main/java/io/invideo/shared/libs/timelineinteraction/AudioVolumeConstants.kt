package io.invideo.shared.libs.timelineinteraction

object AudioVolumeConstants {
    const val KEY_REQUEST = "audioVolumeRequest"
    const val KEY_BUNDLE = "audioVolumeBundle"
    /**
     * Same value as SpeedConstants.KEY_BUNDLE_IS_SCROLL_END, so the two cannot be told apart as
     * keys.
     */
    const val KEY_BUNDLE_IS_SCROLL_END = "isScrollEnd"
}
