/*
 * Decodes three non-null URL strings from snake_case JSON keys via kotlinx.serialization; with no
 * defaults, a missing key fails decoding.
 */
package io.invideo.shared.features.template.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DisplayMetaDto(
    @SerialName("thumbnail_url")        val thumbnailUrl       : String,
    @SerialName("preview_url")          val previewUrl         : String,
    @SerialName("template_layout_url")  val templateLayoutUrl  : String
)
