/*
 * Declares access to recently used colors: select all or the recent subset, each through a mapper
 * or as RecentColorEntity, count the rows, insert one, delete every row, or delete the least used
 * ones under a Long limit.
 */
package io.invideo.shared.database.persistent

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface RecentColorEntityQueries : Transacter {
  fun <T : Any> selectAllRecentColors(mapper: (
    id: String,
    color: String,
    selectedTime: Long
  ) -> T): Query<T>

  fun selectAllRecentColors(): Query<RecentColorEntity>

  fun <T : Any> selectRecentColors(mapper: (
    id: String,
    color: String,
    selectedTime: Long
  ) -> T): Query<T>

  fun selectRecentColors(): Query<RecentColorEntity>

  fun selectRowCount(): Query<Long>

  fun insertColor(entity: RecentColorEntity): Unit

  fun deleteRecentColorData(): Unit

  fun deleteLeastUsedColor(limit: Long): Unit
}
