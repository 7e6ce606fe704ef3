/*
 * Describes one mask entry as decoded from JSON, mapping its snake_case keys onto Kotlin property
 * names.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MaskDto(
    @SerialName("id") val maskId: String,
    @SerialName("name") val maskName: String,
    @SerialName("thumb_url") val thumbnailUrl: String,
    @SerialName("mask_img_url") val maskImgUrl: String,
    val isPro: Boolean = false,
)
