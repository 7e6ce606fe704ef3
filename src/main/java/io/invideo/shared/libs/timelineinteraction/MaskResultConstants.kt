package io.invideo.shared.libs.timelineinteraction

/**
 * const values are inlined at each use, so value edits need dependants rebuilt.
 */
object MaskResultConstants {
    const val KEY_REQUEST = "maskRequest"
    const val KEY_BUNDLE = "maskData"
    const val KEY_REQUEST_REMOVE = "removeMaskRequest"
    const val KEY_BUNDLE_REMOVE = "removeMaskData"
}
