/*
 * Serializable record of three URL strings; SerialName maps each property to a snake_case JSON
 * key.
 */
package io.invideo.shared.database

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DisplayMetaEntity(
    @SerialName("thumbnail_url")
    val thumbnailUrl: String,
    @SerialName("preview_url")
    val previewUrl: String,
    @SerialName("template_layout_url")
    val templateLayoutUrl: String
)
