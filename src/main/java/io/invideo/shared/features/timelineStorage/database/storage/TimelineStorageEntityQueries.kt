/*
 * Operations on timeline rows. Lookup by id returns a Query, insert takes a whole
 * TimelineStorageEntity, and clearing comes in a by-id form and an unfiltered form.
 */
package io.invideo.shared.features.timelineStorage.database.storage

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TimelineStorageEntityQueries : Transacter {
  fun selectEntryById(id: String): Query<TimelineStorageEntity>

  fun <T : Any> selectEntryById(id: String, mapper: (id: String, timeline: String) -> T): Query<T>

  fun clearById(id: String)

  fun clear()

  fun insert(TimelineStorageEntity: TimelineStorageEntity)
}
