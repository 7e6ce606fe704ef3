package io.invideo.shared.libs.timelineinteraction

/**
 * The mediaGfx prefix keeps these apart from MediaConstants and MediaPanelConstant values.
 */
object MediaGfxResultConstants {
    const val KEY_REQUEST = "mediaGfxRequest"
    const val KEY_PROPERTY = "mediaGfxProperty"
}
