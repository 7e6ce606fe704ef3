/*
 * Serializable x/y scale pair; either field missing from encoded data decodes as 1.0.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class ScaleEntity(
    val x: Double = 1.0,
    val y: Double = 1.0
)
