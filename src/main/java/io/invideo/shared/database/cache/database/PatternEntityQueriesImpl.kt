/*
 * Backs the PatternEntity table with queries on a SqlDriver: two reads (one row by id, all rows)
 * and two writes (upsert, delete all). Each read returns a Query that registers in a shared
 * listener list. Each write runs its SQL, then calls notifyQueries with both lists so that open
 * queries re-run.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.cache.PatternEntity
import io.invideo.shared.database.cache.PatternEntityQueries

internal class PatternEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PatternEntityQueries {
  /**
   * Listener registry for live by-id queries; insert and clear reach it through
   * database.patternEntityQueries rather than through this instance directly.
   */
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position 0 to 3, so the mapper relies on the table's column order; a null
   * column throws through the !! operator.
   */
  override fun <T : Any> selectEntryById(id: String, mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    imageUrl: String
  ) -> T): Query<T> = SelectEntryByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  override fun selectEntryById(id: String): Query<PatternEntity> = selectEntryById(id) { id_,
      name, thumbnailUrl, imageUrl ->
    PatternEntity(
      id_,
      name,
      thumbnailUrl,
      imageUrl
    )
  }

  override fun <T : Any> selectAll(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    imageUrl: String
  ) -> T): Query<T> = Query(-333354362, selectAll, driver, "PatternEntity.sq", "selectAll",
      """
      |SELECT *
      |FROM PatternEntity
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  override fun selectAll(): Query<PatternEntity> = selectAll { id, name, thumbnailUrl, imageUrl ->
    PatternEntity(
      id,
      name,
      thumbnailUrl,
      imageUrl
    )
  }

  override fun insert(entity: PatternEntity) {
    // INSERT OR REPLACE makes this an upsert: a row that conflicts on a unique key is replaced
    // instead of failing. Parameters are bound 1-based.
    driver.execute(428362456, """
        |INSERT OR REPLACE INTO PatternEntity
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(1, entity.id)
          bindString(2, entity.name)
          bindString(3, entity.thumbnailUrl)
          bindString(4, entity.imageUrl)
        }
    // Both lists are notified because an insert can change the result of either read.
    notifyQueries(428362456) { database.patternEntityQueries.selectAll +
        database.patternEntityQueries.selectEntryById }
  }

  override fun clear() {
    driver.execute(8203854, """DELETE FROM PatternEntity""", 0)
    notifyQueries(8203854) { database.patternEntityQueries.selectAll +
        database.patternEntityQueries.selectEntryById }
  }

  private inner class SelectEntryByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryById, mapper) {
    /**
     * The SQL runs anew on each execute, binding the id captured when the query was built.
     */
    override fun execute(): SqlCursor = driver.executeQuery(633618569, """
    |SELECT * FROM PatternEntity
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    override fun toString(): String = "PatternEntity.sq:selectEntryById"
  }
}
