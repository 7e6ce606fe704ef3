/*
 * Serializable width and height, both stored as doubles.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class SizeEntity(
    val width: Double,
    val height: Double
)
