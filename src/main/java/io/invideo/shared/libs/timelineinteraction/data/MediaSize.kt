/*
 * Serializable width and height pair in double precision, with a built-in default.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class MediaSize(
    val width: Double,
    val height: Double,
) {
    companion object {
        /**
         * Portrait default: height exceeds width.
         */
        val DEFAULT = MediaSize(width = 720.0, height = 1280.0)
    }
}
