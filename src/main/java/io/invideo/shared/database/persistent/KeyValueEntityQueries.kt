/*
 * Declares access to key-value rows: lookup by key or of all rows, through a mapper or as
 * KeyValueEntity, plus insert and clear.
 */
package io.invideo.shared.database.persistent

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface KeyValueEntityQueries : Transacter {
  fun <T : Any> selectEntryById(key: String, mapper: (key: String, value_: String?) -> T): Query<T>

  fun selectEntryById(key: String): Query<KeyValueEntity>

  fun <T : Any> selectAll(mapper: (key: String, value_: String?) -> T): Query<T>

  fun selectAll(): Query<KeyValueEntity>

  fun insert(entity: KeyValueEntity): Unit

  fun clear(): Unit
}
