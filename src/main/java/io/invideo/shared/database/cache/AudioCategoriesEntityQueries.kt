/*
 * Stores audio category values under string keys and looks them up one key at a time.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface AudioCategoriesEntityQueries : Transacter {
  public fun insert(entity: AudioCategories)

  /**
   * A Query runs only when executed; a key with no row yields nothing, so executeAsOneOrNull
   * returns null.
   */
  public fun <T : Any> selectValue(key: String, mapper: (key: String, value_: String) -> T): Query<T>

  public fun selectValue(key: String): Query<AudioCategories>

  public fun clear()
}
