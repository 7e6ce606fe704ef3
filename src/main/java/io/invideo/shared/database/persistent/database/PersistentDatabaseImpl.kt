/*
 * Builds the persistent database as one object that owns driver-backed query objects for five
 * tables, plus a schema that creates six tables. Every query object gets this database and the
 * same driver. This lets a query object reach its sibling objects' listener lists and run its
 * statements on the shared driver. The downloaded-asset adapter is kept here for the queries that
 * need it. Schema.create must run on an empty database before any query is used, or the statements
 * find no tables.
 */
package io.invideo.shared.database.persistent.database

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

import io.invideo.shared.database.persistent.DownloadedAssetEntity
import io.invideo.shared.database.persistent.PersistentDatabase

internal class PersistentDatabaseImpl(
  driver: SqlDriver,
  internal val DownloadedAssetEntityAdapter: DownloadedAssetEntity.Adapter
) : TransacterImpl(driver), PersistentDatabase {
  override val downloadedAssetEntityQueries: DownloadedAssetEntityQueriesImpl =
      DownloadedAssetEntityQueriesImpl(this, driver)

  override val importedMusicEntityQueries: ImportedMusicEntityQueriesImpl =
      ImportedMusicEntityQueriesImpl(this, driver)

  override val keyValueEntityQueries: KeyValueEntityQueriesImpl = KeyValueEntityQueriesImpl(this,
      driver)

  override val recentColorEntityQueries: RecentColorEntityQueriesImpl =
      RecentColorEntityQueriesImpl(this, driver)

  override val recentFontEntityQueries: RecentFontEntityQueriesImpl =
      RecentFontEntityQueriesImpl(this, driver)

  /**
   * The version is 1 and migrate does nothing, so create holds the full current table layout.
   */
  public object Schema : SqlDriver.Schema {
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE RecentColorEntity(
          |    id TEXT PRIMARY KEY,
          |    color TEXT NOT NULL,
          |    selectedTime INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // The key is the pair (id, type), so one id can be stored once for each type.
      driver.execute(null, "CREATE TABLE DownloadedAssetEntity (\n" +
          "    id TEXT NOT NULL,\n" +
          "    type TEXT NOT NULL,\n" +
          "    PRIMARY KEY(id, type)\n" +
          ")", 0)
      driver.execute(null, """
          |CREATE TABLE RecentFontEntity (
          |    id TEXT PRIMARY KEY,
          |    path TEXT NOT NULL,
          |    family TEXT NOT NULL,
          |    familyPreviewUrl TEXT DEFAULT '',
          |    subFamily TEXT NOT NULL,
          |    isPro INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // This table is created after RecentFontEntity, which it references. Each row keeps the time
      // a font was picked, and deleting that font's row also deletes this row when SQLite enforces
      // foreign keys.
      driver.execute(null, """
          |CREATE TABLE RecentFontSelectionRefEntity(
          |    id TEXT PRIMARY KEY,
          |    selectedTime INTEGER NOT NULL,
          |    FOREIGN KEY(id) REFERENCES RecentFontEntity(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // INTEGER PRIMARY KEY makes id the SQLite rowid, so an insert that gives no id gets one
      // assigned.
      driver.execute(null, """
          |CREATE TABLE ImportedMusicEntity (
          |    id INTEGER PRIMARY KEY,
          |    title TEXT NOT NULL,
          |    subtitle TEXT NOT NULL,
          |    durationMs INTEGER NOT NULL,
          |    filePath TEXT NOT NULL,
          |    thumbnailUrl TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE KeyValueEntity (
          |    key TEXT PRIMARY KEY,
          |    value TEXT
          |)
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}
