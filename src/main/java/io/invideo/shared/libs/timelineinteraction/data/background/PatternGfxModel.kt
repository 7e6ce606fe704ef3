/*
 * Serializable model pairing an id with an image path, stored under the serial name pattern_path
 * instead of imgPath.
 */
package io.invideo.shared.libs.timelineinteraction.data.background

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatternGfxModel(
    val id: String,
    @SerialName("pattern_path")
    val imgPath: String
)
