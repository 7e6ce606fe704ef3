/*
 * Serializable model pairing an id with one color string.
 */
package io.invideo.shared.libs.timelineinteraction.data.background

import kotlinx.serialization.Serializable

@Serializable
data class ColorGfxModel(
    val id: String,
    val color: String,
)
