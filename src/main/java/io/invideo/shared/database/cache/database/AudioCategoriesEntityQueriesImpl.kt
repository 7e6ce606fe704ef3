/*
 * Stores key/value rows in the AudioCategories table and reads them back by key through SQLDelight
 * queries. Each SelectValueQuery registers in the selectValue list, and insert and clear notify
 * that list after writing so live queries re-run against the changed table.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.cache.AudioCategories
import io.invideo.shared.database.cache.AudioCategoriesEntityQueries

internal class AudioCategoriesEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), AudioCategoriesEntityQueries {
  /**
   * Holds the live selectValue queries; each SelectValueQuery adds itself here through its Query
   * constructor.
   */
  internal val selectValue: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns 0 and 1 are passed to the mapper in table order; the non-null assertions throw if
   * either column is null.
   */
  override fun <T : Any> selectValue(key: String, mapper: (String, String) -> T): Query<T> =
      SelectValueQuery(key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun selectValue(key: String): Query<AudioCategories> = selectValue(key) { key_,
      value_ ->
    AudioCategories(
      key_,
      value_
    )
  }

  public override fun insert(AudioCategories: AudioCategories): Unit {
    // OR REPLACE overwrites a conflicting row instead of failing the insert.
    driver.execute(51415002,
        """INSERT OR REPLACE INTO AudioCategories
  |VALUES (?, ?)""".trimMargin(), 2) {
          bindString(1, AudioCategories.key)
          bindString(2, AudioCategories.value_)
        }
    // Notification follows the write so observers re-query and see the new row.
    notifyQueries(51415002, { database.audioCategoriesEntityQueries.selectValue })
  }

  public override fun clear(): Unit {
    driver.execute(1381517580, """DELETE FROM AudioCategories""", 0)
    notifyQueries(1381517580, { database.audioCategoriesEntityQueries.selectValue })
  }

  private inner class SelectValueQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectValue, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1360228692,
        """SELECT * FROM AudioCategories WHERE key = ?""", 1) {
          // The key is bound as a parameter each time execute runs, not spliced into the SQL.
          bindString(1, key)
        }

    public override fun toString(): String = "AudioCategoriesEntity.sq:selectValue"
  }
}
