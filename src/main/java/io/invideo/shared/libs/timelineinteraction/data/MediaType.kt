/*
 * Closed set of four media kinds, including blank as its own kind.
 */
package io.invideo.shared.libs.timelineinteraction.data

enum class MediaType {
    PHOTO,
    VIDEO,
    BLANK,
    GIF,
}
