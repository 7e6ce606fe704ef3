package io.invideo.shared.libs.timelineinteraction

/**
 * Renaming is free; editing a value changes the key.
 */
object TurnConstant {
    const val KEY_REQUEST = "turnRequest"
    const val KEY_BUNDLE = "turnBundle"
}
