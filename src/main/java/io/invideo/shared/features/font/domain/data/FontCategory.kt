/*
 * Pairs a font category's id with its display name.
 */
package io.invideo.shared.features.font.domain.data

data class FontCategory(
    val id: String,
    val name: String,
)
