package io.invideo.shared.libs.timelineinteraction

/**
 * These values differ from the top-level voice-over KEY_DISMISS_PANEL value dismissPanel.
 */
object DismissPanelConstant {
    const val KEY_REQUEST_DISMISS = "dismissPanelRequest"
    const val KEY_BUNDLE_DISMISS = "dismissPanelBundle"
}
