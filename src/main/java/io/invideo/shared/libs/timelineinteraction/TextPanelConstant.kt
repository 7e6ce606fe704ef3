package io.invideo.shared.libs.timelineinteraction

/**
 * The textPanel prefix keeps these values distinct from textRequest and textData.
 */
object TextPanelConstant {
    const val KEY_REQUEST = "textPanelRequest"
    const val KEY_PROPERTY = "textPanelProperty"
}
