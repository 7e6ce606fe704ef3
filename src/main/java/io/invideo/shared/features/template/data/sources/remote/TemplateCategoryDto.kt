/*
 * Decodes a category's JSON keys into id, name and a nested TemplateDto list; every field is
 * required, so a missing key fails decoding.
 */
package io.invideo.shared.features.template.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateCategoryDto(
    @SerialName("category_id")        val id   : String,
    @SerialName("category_name")      val name : String,
    @SerialName("templates") val templates : List<TemplateDto>
)
