/*
 * Holds a serializable pair of float bounds, with no check that from is at most to.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class ValueRange(
    val from: Float,
    val to: Float
)
