/*
 * Declares insert, lookup, listing and clear for cached gradients, and lets callers group these
 * calls in one transaction.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface GradientEntityQueries : Transacter {
  public fun insert(entity: GradientEntity)

  public fun selectEntryById(id: String): Query<GradientEntity>

  /**
   * Same lookup, but each row's columns go to mapper to build any non-null type.
   */
  public fun <T : Any> selectEntryById(id: String, mapper: (
    id: String,
    startColor: String,
    endColor: String
  ) -> T): Query<T>

  public fun selectAll(): Query<GradientEntity>

  public fun <T : Any> selectAll(mapper: (
    id: String,
    startColor: String,
    endColor: String
  ) -> T): Query<T>

  public fun clear()
}
