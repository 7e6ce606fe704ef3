/*
 * Serves SQL access to the MaskEntity table through a driver: two read methods return Query
 * objects that turn each row's five columns into a MaskEntity or a caller's mapper result. Each
 * read's listeners go into one of two listener lists. insert and clear run their SQL and then
 * notify both lists, so registered queries re-run. isPro is stored as an integer, 1 or 0.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.cache.MaskEntity
import io.invideo.shared.database.cache.MaskEntityQueries

internal class MaskEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MaskEntityQueries {
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position 0 to 4 because the query is SELECT *, so they follow the table's
   * column order. The !! throws on a null column, and isPro is true only when the stored value is
   * exactly 1.
   */
  public override fun <T : Any> selectEntryById(maskId: String, mapper: (
    maskId: String,
    maskName: String,
    thumbnailUrl: String,
    maskImgUrl: String,
    isPro: Boolean
  ) -> T): Query<T> = SelectEntryByIdQuery(maskId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!! == 1L
    )
  }

  /**
   * The trailing underscore in maskId_ keeps the lambda parameter from shadowing the outer maskId.
   */
  public override fun selectEntryById(maskId: String): Query<MaskEntity> = selectEntryById(maskId) {
      maskId_: String, maskName: String, thumbnailUrl: String, maskImgUrl: String, isPro: Boolean ->
    MaskEntity(
      maskId_,
      maskName,
      thumbnailUrl,
      maskImgUrl,
      isPro
    )
  }

  public override fun <T : Any> selectAll(mapper: (
    maskId: String,
    maskName: String,
    thumbnailUrl: String,
    maskImgUrl: String,
    isPro: Boolean
  ) -> T): Query<T> = Query(-1636784474, selectAll, driver, "MaskEntity.sq", "selectAll", """
      |SELECT *
      |FROM MaskEntity
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!! == 1L
    )
  }

  public override fun selectAll(): Query<MaskEntity> = selectAll { maskId: String, maskName: String,
      thumbnailUrl: String, maskImgUrl: String, isPro: Boolean ->
    MaskEntity(
      maskId,
      maskName,
      thumbnailUrl,
      maskImgUrl,
      isPro
    )
  }

  /**
   * INSERT OR REPLACE swaps out a row that clashes on a unique key rather than failing.
   */
  public override fun insert(entity: MaskEntity): Unit {
    driver.execute(1363116728, """
        |INSERT OR REPLACE INTO MaskEntity
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(1, entity.maskId)
          bindString(2, entity.maskName)
          bindString(3, entity.thumbnailUrl)
          bindString(4, entity.maskImgUrl)
          // For example, isPro = true binds 1, and the mappers read that back as true.
          bindLong(5, if (entity.isPro) 1L else 0L)
        }
    // Both lists are notified after the write, so every listening selectAll and selectEntryById
    // query reloads.
    notifyQueries(1363116728) { database.maskEntityQueries.selectAll + database.maskEntityQueries.selectEntryById }
  }

  public override fun clear(): Unit {
    // Removes every row and binds no parameters.
    driver.execute(453999214, """DELETE FROM MaskEntity""", 0)
    notifyQueries(453999214) { database.maskEntityQueries.selectAll + database.maskEntityQueries.selectEntryById }
  }

  /**
   * Keeps maskId so that each execute binds it again, and registers its listeners in
   * selectEntryById.
   */
  private inner class SelectEntryByIdQuery<out T : Any>(
    public val maskId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(863888553,
        """
        |SELECT * FROM MaskEntity
        |WHERE maskId = ?
        """.trimMargin(), 1) {
          bindString(1, maskId)
        }

    public override fun toString(): String = "MaskEntity.sq:selectEntryById"
  }
}
