package io.invideo.shared.libs.timelineinteraction

//ReplaceClip
object ReplaceClipConstants {
    /**
     * Both sides must use the same constant; the values are plain strings, inlined at compile
     * time.
     */
    const val KEY_FRAGMENT_RESULT = "replaceMediaRequest"
    const val KEY_REQUEST = "replaceMediaInfo"
}
