/*
 * One template's id, display name and three asset URLs.
 */
package io.invideo.shared.features.template.domain.data

data class Template(
    val id: String,
    val name: String,
    val thumbnailUrl: String,
    val previewUrl: String,
    val templateLayoutUrl: String,
)
