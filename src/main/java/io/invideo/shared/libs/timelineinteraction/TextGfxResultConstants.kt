package io.invideo.shared.libs.timelineinteraction

/**
 * The textGfx prefix keeps these apart from TextPanelConstant and TextResultConstants values.
 */
object TextGfxResultConstants {
    const val KEY_REQUEST = "textGfxRequestKey"
    const val KEY_PROPERTY = "textGfxPropertyKey"
}
