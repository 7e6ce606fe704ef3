/*
 * Describes a pattern by id, name, thumbnail URL and image URL.
 */
package io.invideo.shared.features.editorGfx.domain.data

data class Pattern(
    val id: String,
    val name: String,
    val thumbnailUrl: String,
    val imageUrl: String
)
