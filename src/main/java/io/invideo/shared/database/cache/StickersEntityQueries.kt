/*
 * Declares the sticker queries: a lookup by key or a read of all rows, returning StickersEntity or
 * a type the caller maps, plus insert and clear.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface StickersEntityQueries : Transacter {
  /**
   * The mapper builds a non-null T from each row's two columns.
   */
  fun <T : Any> selectEntryById(key: String, mapper: (key: String, value_: String) -> T): Query<T>

  fun selectEntryById(key: String): Query<StickersEntity>

  fun <T : Any> selectAll(mapper: (key: String, value_: String) -> T): Query<T>

  fun selectAll(): Query<StickersEntity>

  fun insert(stickersEntity: StickersEntity)

  fun clear()
}
