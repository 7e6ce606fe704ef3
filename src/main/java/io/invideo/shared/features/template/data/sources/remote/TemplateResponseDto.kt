/*
 * Serializable root of the template response, holding its list of categories.
 */
package io.invideo.shared.features.template.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class TemplateResponseDto(val categories: List<TemplateCategoryDto>)
