/*
 * Stores key-value string pairs in the InVideoAudioListEntity table and reads one pair back by key
 * as a live Query. Lookups register in the selectValue listener list. Insert and clear each run
 * their statement and then notify that list, so listening queries re-run.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.InVideoAudioListEntity
import io.invideo.shared.database.cache.InVideoAudioListEntityQueries

@Suppress("UNCHECKED_CAST")
internal class InVideoAudioListEntityQueriesImpl(
      private val database: CacheDatabaseImpl,
      private val driver: SqlDriver
) : TransacterImpl(driver), InVideoAudioListEntityQueries {
  /**
   * Holds the listeners of every live selectValue query; it is the only list that this table's
   * writes notify.
   */
  internal val selectValue: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectValue(key: String, mapper: (key: String, value_: String) -> T):
      Query<T> = SelectValueQuery(key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  override fun selectValue(key: String): Query<InVideoAudioListEntity> = selectValue(key) { key_,
      value_ ->
    InVideoAudioListEntity(key_, value_)
  }

  /**
   * With INSERT OR REPLACE, writing a key that conflicts on a unique constraint overwrites the
   * stored value instead of failing.
   */
  override fun insert(InVideoAudioListEntity: InVideoAudioListEntity) {
    driver.execute(-19_352_406, """INSERT OR REPLACE INTO InVideoAudioListEntity
  |VALUES (?, ?)""".trimMargin(), 2) {
      bindString(1, InVideoAudioListEntity.key)
      bindString(2, InVideoAudioListEntity.value_)
    }
    notifyQueries(-19_352_406) { database.inVideoAudioListEntityQueries.selectValue }
  }

  override fun clear() {
    driver.execute(963_592_764, """DELETE FROM InVideoAudioListEntity""", 0)
    notifyQueries(963_592_764) { database.inVideoAudioListEntityQueries.selectValue }
  }

  private inner class SelectValueQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectValue, mapper) {
    /**
     * The key bound here is the one captured at construction, so re-running after a notification
     * re-reads the same key.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-361_314_684, """SELECT * FROM InVideoAudioListEntity WHERE key = ?""",
        1) {
      bindString(1, key)
    }

    override fun toString(): String = "InVideoAudioListEntity.sq:selectValue"
  }
}
