/*
 * Declares the project table operations. Reads return SqlDelight Query objects that either build
 * ProjectEntity rows or pass each column to a caller-supplied mapper. Writes run directly and can
 * be grouped through the inherited Transacter.
 */
package io.invideo.shared.features.timelineStorage.database.storage

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import io.invideo.shared.features.timelineStorage.data.MetadataEntity
import io.invideo.shared.features.timelineStorage.data.PathEntityHolder

interface ProjectEntityQueries : Transacter {
  fun clearById(id: String)

  fun selectAll(): Query<ProjectEntity>

  /**
   * The mapper receives the columns in table order, and metadata may be null. T is bounded by Any,
   * so the mapper must return a non-null value.
   */
  fun <T : Any> selectAll(mapper: (id: String, thumbnail: PathEntityHolder, timelineId: String, isPro: Boolean, name: String, createdAt: String, updatedAt: String, metadata: MetadataEntity?) -> T): Query<T>

  fun selectById(id: String): Query<ProjectEntity>

  fun <T : Any> selectById(id: String, mapper: (id: String, thumbnail: PathEntityHolder, timelineId: String, isPro: Boolean, name: String, createdAt: String, updatedAt: String, metadata: MetadataEntity?) -> T): Query<T>

  fun selectAllByRecentlyUpdated(): Query<ProjectEntity>

  fun <T : Any> selectAllByRecentlyUpdated(mapper: (id: String, thumbnail: PathEntityHolder, timelineId: String, isPro: Boolean, name: String, createdAt: String, updatedAt: String, metadata: MetadataEntity?) -> T): Query<T>

  fun setPro(isPro: Boolean, id: String)

  fun setThumbnail(thumbnail: PathEntityHolder, id: String)

  /**
   * Takes no createdAt or updatedAt, so the caller does not supply the row's timestamps.
   */
  fun insert(
    id: String,
    thumbnail: PathEntityHolder,
    timelineId: String,
    isPro: Boolean,
    name: String,
    metadata: MetadataEntity?
  )
}
