/*
 * Describes the JSON shape of a font from the remote service, mapping the snake_case keys and the
 * "path" key onto Kotlin properties.
 */
package io.invideo.shared.libs.fontservice.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only familyPreviewUrl and isPro may be missing from the payload, where they take their defaults.
 * Any other missing field makes decoding throw.
 */
@Serializable
data class FontDto(
    @SerialName("path")
    val fileUrl: String,
    val family: String,
    @SerialName("family_preview_url")
    val familyPreviewUrl: String? = null,
    @SerialName("sub_family")
    val subFamily: String,
    val id: String,
    @SerialName("category_id")
    val categoryId: String,
    @SerialName("is_pro")
    val isPro: Boolean = false,
)
