/*
 * Holds one stored timeline row: an id and the whole timeline kept as a single string.
 */
package io.invideo.shared.features.timelineStorage.database.storage

/**
 * SqlDelight TimelineStorageEntity row
 */
data class TimelineStorageEntity(
    val id: String,
    val timeline: String
) {
    override fun toString(): String = """
  |TimelineStorageEntity [
  |  id: $id
  |  timeline: $timeline
  |]
  """.trimMargin()
}
