/*
 * Serializable value holding three strings: an audio item's category, library and tab.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class AudioMediaAnalytics(
    val category: String,
    val library: String,
    val tab: String
)
