/*
 * Connects one SqlDriver to the query objects for TimelineStorageEntity and ProjectEntity rows,
 * and holds the schema that builds or upgrades the store. Both query objects get this instance and
 * the same driver, so a write through either one can notify queries that are listening through the
 * database. Schema.create builds both tables and an update trigger at version 2, and migrate
 * brings older stores up to that shape.
 */
package io.invideo.shared.features.timelineStorage.database.storage.timelineStorage

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import io.invideo.shared.features.timelineStorage.database.storage.ProjectEntity
import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageDatabase

internal class TimelineStorageDatabaseImpl(
  driver: SqlDriver,
  internal val projectEntityAdapter: ProjectEntity.Adapter,
) : TransacterImpl(driver), TimelineStorageDatabase {
  public override val projectEntityQueries: ProjectEntityQueriesImpl = ProjectEntityQueriesImpl(this,
      driver)

  public override val timelineStorageEntityQueries: TimelineStorageEntityQueriesImpl =
      TimelineStorageEntityQueriesImpl(this, driver)

  /**
   * The version is 2 because create() already includes the metadata column, so migrate only has to
   * upgrade stores at version 1 or below.
   */
  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 2

    public override fun create(driver: SqlDriver): Unit {
      driver.execute(null, """
          |CREATE TABLE TimelineStorageEntity (
          | id TEXT PRIMARY KEY,
          | timeline TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ProjectEntity (
          | id TEXT PRIMARY KEY,
          | thumbnail TEXT NOT NULL,
          | timelineId TEXT NOT NULL,
          | isPro INTEGER DEFAULT 0 NOT NULL,
          | name TEXT NOT NULL,
          | createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
          | updatedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP,
          | metadata TEXT
          |)
          """.trimMargin(), 0)
      // After any update to a ProjectEntity row, the trigger sets updatedAt for that row's id, so
      // callers don't have to set it themselves.
      driver.execute(null, """
          |CREATE TRIGGER on_update_trigger
          |AFTER UPDATE
          |ON ProjectEntity
          |BEGIN
          |  UPDATE ProjectEntity SET updatedAt = CURRENT_TIMESTAMP
          |  WHERE id = new.id;
          |END
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ): Unit {
      // Runs for any move from version 1 or below to version 2 or above, such as 1 to 2; a store
      // created at version 2 already has metadata and never gets here.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, "ALTER TABLE ProjectEntity ADD COLUMN metadata TEXT", 0)
      }
    }
  }
}
