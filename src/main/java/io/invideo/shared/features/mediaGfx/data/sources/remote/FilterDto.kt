/*
 * Holds one filter decoded from JSON, mapping its snake_case keys onto Kotlin properties.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing is_pro key decodes as false, while the other fields are required.
 */
@Serializable
data class FilterDto(
    val id: String,
    val name: String,
    @SerialName("thumb_url") val thumbnailUrl: String,
    @SerialName("is_pro") val isPro: Boolean = false,
    @SerialName("lut_url") val lutImgUrl: String
)
