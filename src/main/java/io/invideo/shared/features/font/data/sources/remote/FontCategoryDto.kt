/*
 * Serializable font category pairing an id with a display name.
 */
package io.invideo.shared.features.font.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class FontCategoryDto(
    val id: String,
    val name: String,
)
