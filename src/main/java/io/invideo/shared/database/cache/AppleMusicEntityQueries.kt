/*
 * Reads and writes the cached Apple Music track list as a whole: insert adds one track per call,
 * selectAll reads every row and clear empties the table.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface AppleMusicEntityQueries : Transacter {
  public fun insert(entity: AppleMusicEntity)

  /**
   * The mapper receives each row's columns, so callers can build any non-null type instead of
   * AppleMusicEntity.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    artist: String,
    durationInMillis: Long?,
    name: String,
    coverPhotoUrl: String,
    previewUrl: String,
    trackViewUrl: String
  ) -> T): Query<T>

  public fun selectAll(): Query<AppleMusicEntity>

  public fun clear()
}
