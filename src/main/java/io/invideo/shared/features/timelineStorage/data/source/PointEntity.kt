/*
 * Serializable point whose coordinates default to zero when missing from decoded data.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class PointEntity(val x: Double = 0.0, val y: Double = 0.0)
