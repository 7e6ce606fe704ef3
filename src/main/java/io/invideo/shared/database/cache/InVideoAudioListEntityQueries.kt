/*
 * Declares insert, read-by-key and clear for cached audio list entries; selectValue returns a
 * Query, which runs only when its results are requested.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface InVideoAudioListEntityQueries : Transacter {
  public fun insert(entity: InVideoAudioListEntity)

  public fun selectValue(key: String): Query<InVideoAudioListEntity>

  public fun <T : Any> selectValue(key: String, mapper: (key: String, value_: String) -> T):
      Query<T>

  public fun clear()
}
