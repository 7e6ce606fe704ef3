/*
 * Reads and writes a key/value table through a SQLDelight driver, returning live queries that rows
 * are mapped from. Each select maps column 0 as a required string key and column 1 as an optional
 * value. Lookup by key uses an inner query class that binds its key when it runs, while the full
 * listing uses a plain query. Insert and clear run statements directly, then notify both listener
 * lists so any active query re-runs.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.cache.KeyValueEntity
import io.invideo.shared.database.cache.KeyValueEntityQueries

internal class KeyValueEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), KeyValueEntityQueries {
  /**
   * Holds the listeners of running by-key queries, so that insert and clear can tell them to
   * re-read.
   */
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The `!!` on column 0 fails if the key is null, but a null column 1 passes through to the
   * mapper.
   */
  public override fun <T : Any> selectEntryById(key: String, mapper: (String, String?) -> T): Query<T> =
      SelectEntryByIdQuery(key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  public override fun selectEntryById(key: String): Query<KeyValueEntity> = selectEntryById(key) {
      key_, value ->
    KeyValueEntity(
      key_,
      value
    )
  }

  public override fun <T : Any> selectAll(mapper: (String, String?) -> T): Query<T> = Query(1198543488,
      selectAll, driver, "KeyValueEntity.sq", "selectAll", """
  |SELECT *
  |FROM KeyValueEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  public override fun selectAll(): Query<KeyValueEntity> = selectAll { key, value ->
    KeyValueEntity(
      key,
      value
    )
  }

  public override fun insert(entity: KeyValueEntity) {
    driver.execute(346092830,
        """
    |INSERT INTO KeyValueEntity
    |VALUES (?, ?)
    """.trimMargin(), 2) {
          // Binds parameters by position: key fills the first `?` and value_ the second, matching
          // the table's column order.
          bindString(1, entity.key)
          bindString(2, entity.value_)
        }
    // Both lists are notified because a new row can change a by-key result as well as the full
    // listing.
    notifyQueries(346092830) {database.keyValueEntityQueries.selectEntryById +
        database.keyValueEntityQueries.selectAll}
  }

  public override fun clear() {
    // Deletes every row and binds no parameters, hence the count of 0.
    driver.execute(975381320, """DELETE FROM KeyValueEntity""", 0)
    notifyQueries(975381320) {database.keyValueEntityQueries.selectEntryById +
        database.keyValueEntityQueries.selectAll}
  }

  private inner class SelectEntryByIdQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectEntryById, mapper) {
    /**
     * Runs again each time the query is executed, binding the key given when the query was built.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1226849021,
        """SELECT * FROM KeyValueEntity
    |WHERE key = ?""".trimMargin(), 1) {
          bindString(1, key)
        }

    public override fun toString(): String = "KeyValueEntity.sq:selectEntryById"
  }
}
