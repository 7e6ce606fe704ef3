/*
 * A named category with its own list of templates.
 */
package io.invideo.shared.features.template.domain.data

data class TemplateCategory(
    val id: String,
    val name: String,
    val templates: List<Template>,
)
