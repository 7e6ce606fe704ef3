/*
 * Wraps SQL against the GradientEntity table behind a query interface, turning each row's three
 * string columns into objects built by the caller. Reads return live Query objects that register
 * in one of two listener lists. Both writes, insert and clear, run their statement through the
 * driver and then notify both lists, so attached listeners are told to re-run.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.GradientEntity
import io.invideo.shared.database.cache.GradientEntityQueries

@Suppress("UNCHECKED_CAST")
internal class GradientEntityQueriesImpl(
      private val database: CacheDatabaseImpl,
      private val driver: SqlDriver
) : TransacterImpl(driver), GradientEntityQueries {
  /**
   * Listeners of live selectEntryById queries, held in a copy-on-write list so that notification
   * can iterate over it while queries attach or detach.
   */
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position, 0 to 2, as id, start color and end color; the non-null
   * assertions throw if a column holds NULL.
   */
  override fun <T : Any> selectEntryById(id: String, mapper: (
    id: String,
    startColor: String,
    endColor: String
  ) -> T): Query<T> = SelectEntryByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun selectEntryById(id: String): Query<GradientEntity> = selectEntryById(id) {
      id, startColor, endColor ->
    GradientEntity(id, startColor, endColor)
  }

  override fun <T : Any> selectAll(mapper: (
    id: String,
    startColor: String,
    endColor: String
  ) -> T): Query<T> = Query(-1_141_544_734, selectAll, driver, "GradientEntity.sq", "selectAll", """
  |SELECT *
  |FROM GradientEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun selectAll(): Query<GradientEntity> = selectAll { id, startColor, endColor ->
    GradientEntity(id, startColor, endColor)
  }

  /**
   * INSERT OR REPLACE means a row that conflicts on a uniqueness constraint is replaced instead of
   * the statement failing.
   */
  override fun insert(GradientEntity: GradientEntity) {
    driver.execute(-196_064_772, """INSERT OR REPLACE INTO GradientEntity
  |VALUES (?, ?, ?)""".trimMargin(), 3) {
      bindString(1, GradientEntity.id)
      bindString(2, GradientEntity.startColor)
      bindString(3, GradientEntity.endColor)
    }
    // Both select lists are notified, since a new or replaced row can change the result of either
    // query.
    notifyQueries(-196_064_772) { database.gradientEntityQueries.selectAll + database.gradientEntityQueries.selectEntryById }
  }

  override fun clear() {
    driver.execute(1_927_723_690, """DELETE FROM GradientEntity""", 0)
    notifyQueries(1_927_723_690) { database.gradientEntityQueries.selectAll + database.gradientEntityQueries.selectEntryById }
  }

  /**
   * Passing selectEntryById to the Query base ties each instance to that listener list, so insert
   * and clear reach it.
   */
  private inner class SelectEntryByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-52_491_803, """SELECT * FROM GradientEntity
    |WHERE id = ?""".trimMargin(), 1) {
      bindString(1, id)
    }

    override fun toString(): String = "GradientEntity.sq:selectEntryById"
  }
}
