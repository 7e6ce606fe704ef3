package io.invideo.shared.libs.timelineinteraction

/**
 * Changing these values changes the keys every user must match.
 */
object StickerResultConstant {
    const val KEY_REQUEST = "stickerRequest"
    const val KEY_BUNDLE = "stickerData"
}
