/*
 * Serializable pair of a transition's name and category, stored under keys of the same names.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransitionAnalyticsMetadata(
    @SerialName("name") val name: String,
    @SerialName("category") val category: String,
)
