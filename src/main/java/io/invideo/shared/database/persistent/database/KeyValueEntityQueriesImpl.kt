/*
 * Runs the key-value table's SQL through a driver and wraps reads as observable queries. Each read
 * builds a Query that registers in one of two listener lists, selectAll or selectEntryById. insert
 * and clear write through the driver and then notify both lists, so any live read of either kind
 * runs again after a change. Rows map from column 0 (key) and column 1 (value), in the table's
 * column order.
 */
package io.invideo.shared.database.persistent.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.persistent.KeyValueEntity
import io.invideo.shared.database.persistent.KeyValueEntityQueries

internal class KeyValueEntityQueriesImpl(
  private val database: PersistentDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), KeyValueEntityQueries {
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The key column is read with !! because the mapper's first parameter is non-null, while the
   * value column may be null and passes through unchanged.
   */
  override fun <T : Any> selectEntryById(key: String, mapper: (String, String?) -> T): Query<T> =
      SelectEntryByIdQuery(key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  override fun selectEntryById(key: String): Query<KeyValueEntity> = selectEntryById(key) {
      key_, value ->
    KeyValueEntity(
      key_,
      value
    )
  }

  /**
   * Unlike selectEntryById, this uses the library's Query class directly because the statement
   * binds no parameters.
   */
  override fun <T : Any> selectAll(mapper: (String, String?) -> T): Query<T> = Query(-1039300759,
      selectAll, driver, "KeyValueEntity.sq", "selectAll", """
  |SELECT *
  |FROM KeyValueEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  override fun selectAll(): Query<KeyValueEntity> = selectAll { key, value ->
    KeyValueEntity(
      key,
      value
    )
  }

  /**
   * The key column is the table's primary key, so inserting a key that is already stored breaks
   * that constraint instead of replacing its value.
   */
  override fun insert(entity: KeyValueEntity) {
    driver.execute(85790933, """
    |INSERT INTO KeyValueEntity
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(1, entity.key)
      bindString(2, entity.value_)
    }
    // Both lists are notified because a new row can change the result of an all-rows read as well
    // as a read for that key.
    notifyQueries(85790933) { database.keyValueEntityQueries.selectAll +
        database.keyValueEntityQueries.selectEntryById }
  }

  override fun clear() {
    driver.execute(1382626481, """DELETE FROM KeyValueEntity""", 0)
    notifyQueries(1382626481) { database.keyValueEntityQueries.selectAll +
        database.keyValueEntityQueries.selectEntryById }
  }

  private inner class SelectEntryByIdQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-246290644, """
    |SELECT * FROM KeyValueEntity
    |WHERE key = ?
    """.trimMargin(), 1) {
      bindString(1, key)
    }

    override fun toString(): String = "KeyValueEntity.sq:selectEntryById"
  }
}
