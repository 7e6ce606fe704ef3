/*
 * Groups the five query interfaces under one Transacter and gives the schema and a factory for
 * building it.
 */
package io.invideo.shared.database.persistent

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import io.invideo.shared.database.persistent.database.newInstance
import io.invideo.shared.database.persistent.database.schema

interface PersistentDatabase : Transacter {
  val downloadedAssetEntityQueries: DownloadedAssetEntityQueries

  val importedMusicEntityQueries: ImportedMusicEntityQueries

  val keyValueEntityQueries: KeyValueEntityQueries

  val recentColorEntityQueries: RecentColorEntityQueries

  val recentFontEntityQueries: RecentFontEntityQueries

  companion object {
    /**
     * A getter, so it goes through the schema extension on the class each time it is read.
     */
    val Schema: SqlDriver.Schema
      get() = PersistentDatabase::class.schema

    /**
     * Builds the database over the given driver; only DownloadedAssetEntity takes an adapter here,
     * for its AssetType column.
     */
    operator fun invoke(
      driver: SqlDriver,
      DownloadedAssetEntityAdapter: DownloadedAssetEntity.Adapter,
    ): PersistentDatabase = PersistentDatabase::class.newInstance(driver, DownloadedAssetEntityAdapter)
  }
}
