package io.invideo.shared.libs.timelineinteraction

object BackgroundPanelConstants {
    const val KEY_REQUEST_SHOW_PANEL = "showBackgroundPanel"
    const val KEY_BUNDLE_SHOW_PANEL = "backgroundPanelBundle"
    const val KEY_REQUEST_COLOR = "bgColorRequest"
    const val KEY_BUNDLE_COLOR = "bgColorBundle"
    const val KEY_REQUEST_GRADIENT = "bgGradientRequest"
    const val KEY_BUNDLE_GRADIENT = "bgGradientBundle"
    const val KEY_REQUEST_PATTERN = "patternRequest"
    const val KEY_BUNDLE_PATTERN = "patternBundle"
    const val KEY_REQUEST_BLUR = "blurRequest"
    const val KEY_BUNDLE_BLUR = "blurBundle"
    /**
     * A bundle entry only, with no matching request key in this object.
     */
    const val KEY_BUNDLE_IS_SCROLL_START = "isScrollStart"
}
