/*
 * Serializable storage form of a timeline clip; its converters store start time and duration as
 * whole milliseconds.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class ClipEntity(
    val id: String,
    val renderNode: RenderNodeEntity,
    val startTime: Long,
    val duration: Long,
    val transition: TransitionEntity? = null,
)
