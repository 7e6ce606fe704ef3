/*
 * Serializable angle in radians; a missing field decodes as 0.0.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class AngleEntity(
    val radians: Double = 0.0,
)
