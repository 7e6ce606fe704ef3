package io.invideo.shared.libs.timelineinteraction

object MediaConstants {
    const val KEY_MEDIA_REQUEST = "mediaRequest"
    const val KEY_MEDIA_BUNDLE = "mediaData"
    /**
     * selectionMode has no request counterpart here; it is only a value key.
     */
    const val KEY_SELECTION_MODE = "selectionMode"
}
