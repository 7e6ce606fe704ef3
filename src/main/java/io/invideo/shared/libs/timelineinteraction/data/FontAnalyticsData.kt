/*
 * Serializable value holding one font name, encoded under the key fontName.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class FontAnalyticsData(
    val fontName: String
)
