/*
 * Holds one project row as typed Kotlin values. The thumbnail and metadata columns are converted
 * to and from String through the column adapters in the nested Adapter, which the database
 * constructor requires.
 */
package io.invideo.shared.features.timelineStorage.database.storage

import com.squareup.sqldelight.ColumnAdapter

import io.invideo.shared.features.timelineStorage.data.MetadataEntity
import io.invideo.shared.features.timelineStorage.data.PathEntityHolder

/**
 * SqlDelight ProjectEntity row
 */
data class ProjectEntity (
    val id: String,
    val thumbnail: PathEntityHolder,
    val timelineId: String,
    val isPro: Boolean,
    val name: String,
    val createdAt: String,
    val updatedAt: String,
    val metadata: MetadataEntity?
) {
    /**
     * Prints each field on its own line, and trimMargin strips everything up to each pipe.
     */
    override fun toString(): String = """
  |ProjectEntity [
  |  id: $id
  |  thumbnail: $thumbnail
  |  timelineId: $timelineId
  |  isPro: $isPro
  |  name: $name
  |  createdAt: $createdAt
  |  updatedAt: $updatedAt
  |  metadata: $metadata
  |]
  """.trimMargin()

    class Adapter(
        val thumbnailAdapter: ColumnAdapter<PathEntityHolder, String>,
        val metadataAdapter: ColumnAdapter<MetadataEntity, String>
    )
}
