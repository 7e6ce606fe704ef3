package io.invideo.shared.libs.timelineinteraction

//Speed
object SpeedConstants {
    const val KEY_REQUEST = "speedRequest"
    const val KEY_BUNDLE = "speed"
    const val KEY_CLIP_IDENTIFIER = "keyClipIdentifier"
    const val KEY_BUNDLE_MIN_ALLOWED_SPEED = "minAllowedSpeed"
    /**
     * Same value as AudioVolumeConstants.KEY_BUNDLE_IS_SCROLL_END, so the keys are identical.
     */
    const val KEY_BUNDLE_IS_SCROLL_END = "isScrollEnd"
}
