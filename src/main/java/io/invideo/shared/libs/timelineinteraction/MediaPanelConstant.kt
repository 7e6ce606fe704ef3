package io.invideo.shared.libs.timelineinteraction

/**
 * The mediaPanel prefix keeps these apart from plain mediaRequest and mediaData.
 */
object MediaPanelConstant {
    const val KEY_REQUEST = "mediaPanelRequest"
    const val KEY_PROPERTY = "mediaPanelProperty"
}
