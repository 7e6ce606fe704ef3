/*
 * Runs SQL against the StickersEntity table through a SqlDriver: two reads that return observable
 * Query objects, an insert and a delete-all. Each read registers its live Query in one of two
 * listener lists, selectEntryById or selectAll. Each write then notifies both lists so that any
 * observer re-runs. Rows become either the caller's mapper result or a StickersEntity.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.StickersEntity
import io.invideo.shared.database.cache.StickersEntityQueries

internal class StickersEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), StickersEntityQueries {
  /**
   * One shared listener list for every selectEntryById query, whatever its key, so a write
   * notifies all of them, not only those matching the written key.
   */
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position, key at 0 and value at 1. The !! throws if either column is NULL
   * in a stored row.
   */
  override fun <T : Any> selectEntryById(key: String, mapper: (String, String) -> T):
      Query<T> = SelectEntryByIdQuery(key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  override fun selectEntryById(key: String): Query<StickersEntity> = selectEntryById(key) { key_,
        value_ ->
    StickersEntity(
      key_,
      value_
    )
  }

  override fun <T : Any> selectAll(mapper: (String, String) -> T): Query<T> = Query(1947919228,
      selectAll, driver, "StickersEntity.sq", "selectAll", "SELECT *\nFROM StickersEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  override fun selectAll(): Query<StickersEntity> = selectAll { key_, value_ ->
    StickersEntity(
      key_,
      value_
    )
  }

  /**
   * There is no OR REPLACE clause here, so the outcome for a key already present depends on the
   * table's own constraints.
   */
  override fun insert(StickersEntity: StickersEntity) {
    driver.execute(289170850, """INSERT INTO StickersEntity
        |VALUES (?, ?)""".trimMargin(), 2) {
      bindString(1, StickersEntity.key)
      bindString(2, StickersEntity.value_)
    }
    // Listeners are reached through database.stickersEntityQueries rather than this. They are
    // notified only after execute returns, so a failed insert notifies nobody.
    notifyQueries(289170850) { database.stickersEntityQueries.selectEntryById +
        database.stickersEntityQueries.selectAll }
  }

  override fun clear() {
    driver.execute(1943376452, """DELETE FROM StickersEntity""", 0)
    notifyQueries(1943376452) { database.stickersEntityQueries.selectEntryById +
        database.stickersEntityQueries.selectAll }
  }

  /**
   * Keeps the key so that each re-execution after a notification binds the same parameter again.
   */
  private inner class SelectEntryByIdQuery<out T : Any>(
    val key: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-805263105,
        """SELECT * FROM StickersEntity
        |WHERE key = ?""".trimMargin(), 1) {
      bindString(1, key)
    }

    override fun toString(): String = "StickersEntity.sq:selectEntryById"
  }
}
