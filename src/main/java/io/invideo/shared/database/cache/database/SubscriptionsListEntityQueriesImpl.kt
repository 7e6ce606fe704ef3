/*
 * Stores and looks up key/value rows in the Subscriptions table through a SqlDriver. selectValue
 * builds a Query bound to one key and registered in the selectValue listener list. insert and
 * clear each write the table and then notify that list, so every open selectValue query re-runs.
 * Rows map to a caller's function or to Subscriptions.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.Subscriptions
import io.invideo.shared.database.cache.SubscriptionsListEntityQueries

internal class SubscriptionsListEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), SubscriptionsListEntityQueries {
  internal val selectValue: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position, key at 0 and value at 1. The !! throws if either is NULL.
   */
  override fun <T : Any> selectValue(key: String, mapper: (String, String) -> T): Query<T> =
      SelectValueQuery(key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  override fun selectValue(key: String): Query<Subscriptions> = selectValue(key) { key_, value_ ->
    Subscriptions(
      key_,
      value_
    )
  }

  override fun insert(Subscriptions: Subscriptions) {
    // With OR REPLACE, a row that conflicts on a unique or primary key is replaced rather than
    // raising an error.
    driver.execute(1968836220, """INSERT OR REPLACE INTO Subscriptions
        |VALUES (?, ?)""".trimMargin(), 2) {
      bindString(1, Subscriptions.key)
      bindString(2, Subscriptions.value_)
    }
    // Notifies the list held by database's instance, not necessarily this one's.
    notifyQueries(1968836220) { database.subscriptionsListEntityQueries.selectValue }
  }

  override fun clear() {
    driver.execute(2136106538, """DELETE FROM Subscriptions""", 0)
    notifyQueries(2136106538) { database.subscriptionsListEntityQueries.selectValue }
  }

  private inner class SelectValueQuery<out T : Any>(
    val key: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectValue, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1572945934, """SELECT * FROM Subscriptions WHERE key = ?""",
        1) {
      bindString(1, key)
    }

    override fun toString(): String = "SubscriptionsListEntity.sq:selectValue"
  }
}
