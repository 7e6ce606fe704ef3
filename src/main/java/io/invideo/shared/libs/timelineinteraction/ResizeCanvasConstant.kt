package io.invideo.shared.libs.timelineinteraction

object ResizeCanvasConstant {
    const val KEY_REQUEST_SCREEN = "screenFormatRequest"
    const val KEY_BUNDLE_SCREEN = "screenFormatBundle"
    /**
     * These keys are separate from DismissPanelConstant's dismissPanelRequest and
     * dismissPanelBundle values.
     */
    const val KEY_REQUEST_DISMISS_RESIZE_PANEL = "dismissResizePanelRequest"
    const val KEY_BUNDLE_DISMISS_RESIZE_PANEL = "dismissResizePanelBundle"
}
