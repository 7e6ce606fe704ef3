/*
 * Serializable shadow settings: a color string plus angle, blur and distance values.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name stays Shadow even if the class is renamed.
 */
@Serializable
@SerialName("Shadow")
data class ShadowEntity(
    val colorHex: String,
    val angle: Double,
    val blur: Double,
    val distance: Double
)
