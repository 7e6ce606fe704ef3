/*
 * Serializable pair of grain intensity and amount values for analytics.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class GrainAnalyticsInfo(
    val intensity: Float,
    val amount: Float
)
