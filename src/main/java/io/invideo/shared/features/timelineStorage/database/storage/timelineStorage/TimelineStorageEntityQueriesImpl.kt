/*
 * Runs the TimelineStorageEntity SQL statements on the shared driver and keeps live
 * selectEntryById queries up to date. Each Query returned by selectEntryById registers in a
 * copy-on-write listener list. Insert, clear and clearById each run their statement and then call
 * notifyQueries with that list, so the listeners can run their SELECT again.
 */
package io.invideo.shared.features.timelineStorage.database.storage.timelineStorage

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageEntity
import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageEntityQueries

internal class TimelineStorageEntityQueriesImpl(
  private val database: TimelineStorageDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), TimelineStorageEntityQueries {
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position, 0 for id and 1 for timeline, matching SELECT * on the two-column
   * table; the !! asserts that neither column is null.
   */
  public override fun <T : Any> selectEntryById(id: String, mapper: (id: String, timeline: String) -> T): Query<T> =
      SelectEntryByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun selectEntryById(id: String): Query<TimelineStorageEntity> =
      selectEntryById(id) {
      id_, timeline ->
    TimelineStorageEntity(
      id_,
      timeline
    )
  }

  /**
   * INSERT OR REPLACE means a second insert with an id that already exists overwrites that row's
   * timeline instead of failing.
   */
  public override fun insert(TimelineStorageEntity: TimelineStorageEntity): Unit {
    driver.execute(-293132914, """
        |INSERT OR REPLACE INTO TimelineStorageEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, TimelineStorageEntity.id)
          bindString(2, TimelineStorageEntity.timeline)
        }
    notifyQueries(-293132914, {database.timelineStorageEntityQueries.selectEntryById})
  }

  public override fun clear(): Unit {
    driver.execute(-1954732840, """DELETE FROM TimelineStorageEntity""", 0)
    notifyQueries(-1954732840, {database.timelineStorageEntityQueries.selectEntryById})
  }

  public override fun clearById(id: String): Unit {
    driver.execute(-1940993846, """DELETE FROM TimelineStorageEntity WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(-1940993846, {database.timelineStorageEntityQueries.selectEntryById})
  }

  /**
   * Keeps the id it was built with, so each re-run after a notification repeats the same lookup.
   */
  private inner class SelectEntryByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectEntryById, mapper) {
    public override fun execute(): SqlCursor =
        driver.executeQuery(1158746771, """
    |SELECT *
    |FROM TimelineStorageEntity WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "TimelineStorageEntity.sq:selectEntryById"
  }
}
