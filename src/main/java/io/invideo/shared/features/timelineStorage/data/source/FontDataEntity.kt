/*
 * Serializable storage form of font settings, with the shadow color kept as a plain Int.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class FontDataEntity(
    val fontPath: PathEntity,
    val dropShadowRadius: Int,
    val dropShadow: Int,
    val dropShadowColor: Int,
    val textSize: Double
)
