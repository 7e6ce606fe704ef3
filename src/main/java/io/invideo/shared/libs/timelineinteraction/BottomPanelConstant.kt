package io.invideo.shared.libs.timelineinteraction

object BottomPanelConstant {
    const val KEY_REQUEST_BP = "requestBottomPanel"
    const val KEY_BUNDLE_BP = "bundleBottomPanel"
    const val KEY_BP_VISIBILITY = "visibilityBottomPanel"
    /**
     * This has no KEY_ prefix, but it is a plain string key like the others.
     */
    const val UPDATE_PANEL_VISIBILITY = "updatePanelVisibility"
}
