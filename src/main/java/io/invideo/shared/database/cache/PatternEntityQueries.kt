/*
 * Declares the pattern table's reads, clear and insert; reads give SQLDelight Query objects run on
 * execution, and Transacter allows grouping writes in a transaction.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface PatternEntityQueries : Transacter {
  public fun selectAll(): Query<PatternEntity>

  /**
   * The mapper is handed columns in declaration order and may return any non-null type.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    imageUrl: String
  ) -> T): Query<T>

  public fun selectEntryById(id: String): Query<PatternEntity>

  public fun <T : Any> selectEntryById(id: String, mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    imageUrl: String
  ) -> T): Query<T>

  public fun clear()

  public fun insert(`data`: PatternEntity)
}
