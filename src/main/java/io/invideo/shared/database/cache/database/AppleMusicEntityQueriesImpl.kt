/*
 * Runs the SQL for the AppleMusicEntity table through the SqlDriver. selectAll builds queries that
 * read each row by column index. insert and clear write to the table and then notify the queries
 * registered in the selectAll list so they re-run. That list is reached through
 * database.appleMusicEntityQueries, so writes notify the queries held by that instance.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.AppleMusicEntity
import io.invideo.shared.database.cache.AppleMusicEntityQueries

internal class AppleMusicEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AppleMusicEntityQueries {
  /**
   * Registry of the selectAll queries that notifyQueries re-runs after each write.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column indexes follow the table's column order; every column except durationInMillis is read
   * with !!, so a NULL in any of them throws.
   */
  public override fun <T : Any> selectAll(mapper: (
    id: String,
    artist: String,
    durationInMillis: Long?,
    name: String,
    coverPhotoUrl: String,
    previewUrl: String,
    trackViewUrl: String
  ) -> T): Query<T> = Query(-1_982_937_657, selectAll, driver, "AppleMusicEntity.sq", "selectAll",
      """
  |SELECT *
  |FROM AppleMusicEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!
    )
  }

  public override fun selectAll(): Query<AppleMusicEntity> = selectAll { id, artist,
      durationInMillis, name, coverPhotoUrl, previewUrl, trackViewUrl ->
    AppleMusicEntity(
      id,
      artist,
      durationInMillis,
      name,
      coverPhotoUrl,
      previewUrl,
      trackViewUrl
    )
  }

  public override fun insert(entity: AppleMusicEntity) {
    driver.execute(454_401_847, """INSERT INTO AppleMusicEntity
  |VALUES (?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 7) {
      bindString(1, entity.id)
      bindString(2, entity.artist)
      // The duration is bound with bindLong and read back with the nullable getLong in selectAll.
      bindLong(3, entity.durationInMillis)
      bindString(4, entity.name)
      bindString(5, entity.coverPhotoUrl)
      bindString(6, entity.previewUrl)
      bindString(7, entity.trackViewUrl)
    }
    // Runs after the write so that the notified selectAll queries re-read a table that already
    // holds the new row.
    notifyQueries(454_401_847) { database.appleMusicEntityQueries.selectAll }
  }

  public override fun clear() {
    driver.execute(701_780_495, """DELETE FROM AppleMusicEntity""", 0)
    notifyQueries(701_780_495) { database.appleMusicEntityQueries.selectAll }
  }
}
