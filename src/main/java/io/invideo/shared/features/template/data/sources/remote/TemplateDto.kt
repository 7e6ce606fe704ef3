/*
 * Decodes a remote template with kotlinx.serialization; when the default_dimension field is
 * absent, decoding falls back to "9:16".
 */
package io.invideo.shared.features.template.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateDto(
    val id: String,
    val name: String,
    val meta: Map<String, DisplayMetaDto>,
    val version: Int,
    @SerialName("default_dimension") val defaultDimension: String = "9:16",
)
