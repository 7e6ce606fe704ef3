/*
 * Serializable font record; fontPath and isPro serialize under the names font_path and is_pro.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FontGfxModel(
    val id: String,
    @SerialName("font_path")
    val fontPath: String,
    @SerialName("is_pro")
    val isPro: Boolean,
)
