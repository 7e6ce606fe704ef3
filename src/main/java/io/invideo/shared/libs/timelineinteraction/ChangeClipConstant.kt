package io.invideo.shared.libs.timelineinteraction

/**
 * const values are inlined where used, so a value change needs every user recompiled.
 */
object ChangeClipConstant {
    const val KEY_REQUEST = "changeClipRequest"
    const val KEY_BUNDLE = "changeClipBundle"
}
