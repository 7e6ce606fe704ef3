/*
 * Declares insert, lookup by key, listing and clear for the key-value cache; mappers receive
 * value_ as nullable because stored values may be absent.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface KeyValueEntityQueries : Transacter {
  public fun insert(entity: KeyValueEntity)

  public fun selectEntryById(key: String): Query<KeyValueEntity>

  public fun <T : Any> selectEntryById(key: String, mapper: (key: String, value_: String?) -> T):
      Query<T>

  public fun selectAll(): Query<KeyValueEntity>

  public fun <T : Any> selectAll(mapper: (key: String, value_: String?) -> T): Query<T>

  public fun clear()
}
