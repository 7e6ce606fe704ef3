/*
 * Holds one size entry as a serializable record; every field is a nullable string defaulting to
 * null, so absent keys decode as null.
 */
package io.invideo.shared.feature.sticker.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the mp4_size and webp_size keys to camelCase properties; other keys match
 * property names.
 */
@Serializable
data class SizeType(
    var height: String? = null,
    var width: String? = null,
    var url: String? = null,
    @SerialName("mp4_size") var mp4Size: String? = null,
    var mp4: String? = null,
    @SerialName("webp_size") var webpSize: String? = null,
    var webp: String? = null,
    var frames: String? = null,
    var hash: String? = null
) {
}
