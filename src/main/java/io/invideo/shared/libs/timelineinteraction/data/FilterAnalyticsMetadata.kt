/*
 * Serializable name and category pair describing a filter for analytics.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class FilterAnalyticsMetadata(
    val name: String,
    val category: String,
)
