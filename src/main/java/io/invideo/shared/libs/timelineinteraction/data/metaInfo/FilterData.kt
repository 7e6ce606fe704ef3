/*
 * Serializable record of a filter's string id and its Float intensity.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.Serializable

@Serializable
data class FilterData(
    val id: String,
    val intensity: Float,
)
