/*
 * Serializable media entry: id, path, start time and duration in milliseconds.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

@Serializable
data class ReorderMedia(
    val id: String,
    val path: String,
    val playStartTimeMs: Long,
    val durationMs: Long
)
