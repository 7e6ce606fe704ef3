/*
 * Runs the SQL for downloaded assets, with one row per asset id and its type. The type passes
 * through the database's type adapter as text on every write and read. Reads return Query objects
 * that register in one of three listener lists. Each write runs its statement on the driver and
 * then notifies all three lists, so every live read runs again. The mapper overloads let callers
 * build their own type from the columns, and the plain overloads build DownloadedAssetEntity.
 */
package io.invideo.shared.database.persistent.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.AssetType
import io.invideo.shared.database.persistent.DownloadedAssetEntity
import io.invideo.shared.database.persistent.DownloadedAssetEntityQueries

internal class DownloadedAssetEntityQueriesImpl(
  private val database: PersistentDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), DownloadedAssetEntityQueries {
  /**
   * Holds the live selectEntryById queries; insert and clear reach this list through
   * database.downloadedAssetEntityQueries when they notify.
   */
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectEntryByType: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads column 0 as the id and column 1 as the encoded type, so it relies on SELECT * returning
   * the table's columns in that order.
   */
  override fun <T : Any> selectEntryById(id: String, mapper: (id: String, type: AssetType) -> T):
      Query<T> = SelectEntryByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.DownloadedAssetEntityAdapter.typeAdapter.decode(cursor.getString(1)!!)
    )
  }

  override fun selectEntryById(id: String): Query<DownloadedAssetEntity> = selectEntryById(id) {
      id_, type ->
    DownloadedAssetEntity(
      id_,
      type
    )
  }

  /**
   * Yields only ids, the one column the statement selects. The type is encoded the same way as on
   * insert, so the WHERE comparison matches the stored text.
   */
  override fun selectEntryByType(asset_type: AssetType): Query<String> =
      SelectEntryByTypeQuery(asset_type) { cursor ->
    cursor.getString(0)!!
  }

  override fun <T : Any> selectAll(mapper: (id: String, type: AssetType) -> T): Query<T> =
      Query(-1_402_715_309, selectAll, driver, "DownloadedAssetEntity.sq", "selectAll",
      "SELECT * FROM DownloadedAssetEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.DownloadedAssetEntityAdapter.typeAdapter.decode(cursor.getString(1)!!)
    )
  }

  override fun selectAll(): Query<DownloadedAssetEntity> = selectAll { id, type ->
    DownloadedAssetEntity(
      id,
      type
    )
  }

  /**
   * Positional VALUES (?, ?) binds id then encoded type in table column order. A row that
   * conflicts with an existing one on a unique key replaces it instead of failing.
   */
  override fun insert(downloadedAssetEntity: DownloadedAssetEntity) {
    driver.execute(1_183_284_402, """
    |INSERT OR REPLACE INTO DownloadedAssetEntity
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(1, downloadedAssetEntity.id)
      bindString(2, database.DownloadedAssetEntityAdapter.typeAdapter.encode(downloadedAssetEntity.type))
    }
    notifyQueries(1_183_284_402) { database.downloadedAssetEntityQueries.selectEntryById +
        database.downloadedAssetEntityQueries.selectEntryByType +
        database.downloadedAssetEntityQueries.selectAll }
  }

  /**
   * Empties the table, so every read notified afterwards returns no rows.
   */
  override fun clear() {
    driver.execute(-1_857_421_129, """DELETE FROM DownloadedAssetEntity""", 0)
    notifyQueries(-1_857_421_129) { database.downloadedAssetEntityQueries.selectEntryById +
        database.downloadedAssetEntityQueries.selectEntryByType +
        database.downloadedAssetEntityQueries.selectAll }
  }

  private inner class SelectEntryByIdQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryById, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1_690_538_913, """
    |SELECT * FROM DownloadedAssetEntity
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    override fun toString(): String = "DownloadedAssetEntity.sq:selectEntryById"
  }

  private inner class SelectEntryByTypeQuery<out T : Any>(
    val asset_type: AssetType,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryByType, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-2_013_470_554, """
    |SELECT id FROM DownloadedAssetEntity
    |WHERE type = ?
    """.trimMargin(), 1) {
      bindString(1, database.DownloadedAssetEntityAdapter.typeAdapter.encode(asset_type))
    }

    override fun toString(): String = "DownloadedAssetEntity.sq:selectEntryByType"
  }
}
