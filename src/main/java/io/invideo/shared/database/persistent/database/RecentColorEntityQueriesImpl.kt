/*
 * Runs the SQL for recently used colours, where each row holds an id, a colour string and the time
 * it was selected. Reads return rows newest first, either all rows or the latest three, and there
 * is also a row count. Each write notifies all three listener lists so live reads refresh.
 * Together, selectRowCount and deleteLeastUsedColor let a caller cap the table: deleting the count
 * minus the cap removes the oldest surplus.
 */
package io.invideo.shared.database.persistent.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.persistent.RecentColorEntity
import io.invideo.shared.database.persistent.RecentColorEntityQueries

internal class RecentColorEntityQueriesImpl(
  private val database: PersistentDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RecentColorEntityQueries {
  internal val selectAllRecentColors: MutableList<Query<*>> = copyOnWriteList()

  internal val selectRecentColors: MutableList<Query<*>> = copyOnWriteList()

  internal val selectRowCount: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectAllRecentColors(mapper: (
    id: String,
    color: String,
    selectedTime: Long
  ) -> T): Query<T> = Query(-1_123_530_770, selectAllRecentColors, driver, "RecentColorEntity.sq",
      "selectAllRecentColors", """
  |SELECT * FROM RecentColorEntity
  |ORDER BY selectedTime DESC
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  override fun selectAllRecentColors(): Query<RecentColorEntity> = selectAllRecentColors { id,
      color, selectedTime ->
    RecentColorEntity(
      id,
      color,
      selectedTime
    )
  }

  /**
   * Uses the same ordering as selectAllRecentColors, cut to the three latest rows; with fewer rows
   * it returns all of them.
   */
  override fun <T : Any> selectRecentColors(mapper: (
    id: String,
    color: String,
    selectedTime: Long
  ) -> T): Query<T> = Query(1_517_906_011, selectRecentColors, driver, "RecentColorEntity.sq",
      "selectRecentColors", """
  |SELECT * FROM RecentColorEntity
  |ORDER BY selectedTime DESC
  |LIMIT 3
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  override fun selectRecentColors(): Query<RecentColorEntity> = selectRecentColors { id, color,
      selectedTime ->
    RecentColorEntity(
      id,
      color,
      selectedTime
    )
  }

  override fun selectRowCount(): Query<Long> = Query(-300_112_867, selectRowCount, driver,
      "RecentColorEntity.sq", "selectRowCount", "SELECT COUNT(*) FROM RecentColorEntity") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A new row that conflicts with an existing one on a unique key replaces it, so the write never
   * fails on a duplicate key.
   */
  override fun insertColor(entity: RecentColorEntity) {
    driver.execute(-1_577_104_905, """
    |INSERT OR REPLACE INTO RecentColorEntity
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindString(1, entity.id)
      bindString(2, entity.color)
      bindLong(3, entity.selectedTime)
    }
    notifyQueries(-1_577_104_905) { database.recentColorEntityQueries.selectAllRecentColors +
        database.recentColorEntityQueries.selectRecentColors +
        database.recentColorEntityQueries.selectRowCount }
  }

  override fun deleteRecentColorData() {
    driver.execute(-1_238_790_544, """DELETE FROM RecentColorEntity""", 0)
    notifyQueries(-1_238_790_544) { database.recentColorEntityQueries.selectAllRecentColors +
        database.recentColorEntityQueries.selectRecentColors +
        database.recentColorEntityQueries.selectRowCount }
  }

  /**
   * Removes the limit rows with the oldest selectedTime. For example, with times 10, 20, 30, 40,
   * 50 and limit 2, the rows at 10 and 20 go. A limit of zero removes nothing. SQLite treats a
   * negative LIMIT as no limit, so every row would go.
   */
  override fun deleteLeastUsedColor(limit: Long) {
    driver.execute(893_462_145, """
    |DELETE FROM RecentColorEntity
    |WHERE id IN (SELECT id FROM RecentColorEntity ORDER BY selectedTime ASC LIMIT ?)
    """.trimMargin(), 1) {
      bindLong(1, limit)
    }
    notifyQueries(893_462_145) { database.recentColorEntityQueries.selectAllRecentColors +
        database.recentColorEntityQueries.selectRecentColors +
        database.recentColorEntityQueries.selectRowCount }
  }
}
