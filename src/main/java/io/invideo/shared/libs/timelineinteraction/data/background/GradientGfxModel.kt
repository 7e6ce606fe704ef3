/*
 * Serializable model pairing an id with two color strings.
 */
package io.invideo.shared.libs.timelineinteraction.data.background

import kotlinx.serialization.Serializable

@Serializable
data class GradientGfxModel(
    val id: String,
    val color1: String,
    val color2: String
)
