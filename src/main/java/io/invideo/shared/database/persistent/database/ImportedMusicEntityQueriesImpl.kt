/*
 * Runs the SQL for the ImportedMusicEntity table through a SqlDriver and turns each result row
 * into an ImportedMusicEntity or a value the caller builds. Each select returns a Query that is
 * tied to one of two listener lists, selectEntryById or selectAllEntries. The write methods clear,
 * insertMusic and deleteEntryById each run their statement and then call notifyQueries on both
 * lists, so every live Query on this table re-runs and sees the change.
 */
package io.invideo.shared.database.persistent.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.persistent.ImportedMusicEntity
import io.invideo.shared.database.persistent.ImportedMusicEntityQueries

internal class ImportedMusicEntityQueriesImpl(
  private val database: PersistentDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ImportedMusicEntityQueries {
  /**
   * Listener list handed to every SelectEntryByIdQuery created below; notifyQueries walks it after
   * each write.
   */
  internal val selectEntryById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllEntries: MutableList<Query<*>> = copyOnWriteList()

  public override fun clear() {
    // The same identifier goes to notifyQueries, and both lists are notified because removing all
    // rows can change any result.
    driver.execute(-2_070_803_724, """DELETE FROM ImportedMusicEntity""", 0)
    notifyQueries(-2_070_803_724) {
          database.importedMusicEntityQueries.selectAllEntries +
          database.importedMusicEntityQueries.selectEntryById
        }
  }

  /**
   * Cursor indexes 0 to 5 follow the table's column order from SELECT *; only thumbnailUrl may be
   * null, and the other columns go through !!, which throws if a row holds NULL there.
   */
  public override fun <T : Any> selectEntryById(id: Long, mapper: (
    id: Long,
    title: String,
    subtitle: String,
    durationMs: Long,
    filePath: String,
    thumbnailUrl: String?
  )->T): Query<T> = SelectEntryByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)
    )
  }

  /**
   * The lambda names its first parameter id_ so it does not shadow the id argument.
   */
  public override fun selectEntryById(id: Long): Query<ImportedMusicEntity> = selectEntryById(id)
          { id_, title, subtitle, durationMs, filePath, thumbnailUrl ->
    ImportedMusicEntity(
      id_,
      title,
      subtitle,
      durationMs,
      filePath,
      thumbnailUrl
    )
  }

  public override fun <T : Any> selectAllEntries(mapper: (
    id: Long,
    title: String,
    subtitle: String,
    durationMs: Long,
    filePath: String,
    thumbnailUrl: String?
  ) -> T): Query<T> = Query(-1_941_516_604, selectAllEntries, driver, "ImportedMusicEntity.sq",
      "selectAllEntries", """SELECT * FROM ImportedMusicEntity""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)
    )
  }

  public override fun selectAllEntries(): Query<ImportedMusicEntity> = selectAllEntries { id,
      title, subtitle, durationMs, filePath, thumbnailUrl ->
    ImportedMusicEntity(
      id,
      title,
      subtitle,
      durationMs,
      filePath,
      thumbnailUrl
    )
  }

  public override fun insertMusic(entity: ImportedMusicEntity) {
    // VALUES names no columns, so the six bindings must follow the table's column order; with OR
    // REPLACE, a row that clashes with an existing one on a unique constraint replaces it instead
    // of raising an error.
    driver.execute(-1_536_490_925, """
        |INSERT OR REPLACE INTO ImportedMusicEntity
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindLong(1, entity.id)
          bindString(2, entity.title)
          bindString(3, entity.subtitle)
          bindLong(4, entity.durationMs)
          bindString(5, entity.filePath)
          // A null thumbnailUrl is bound as SQL NULL.
          bindString(6, entity.thumbnailUrl)
        }
    notifyQueries(-1_536_490_925) {
          database.importedMusicEntityQueries.selectAllEntries +
          database.importedMusicEntityQueries.selectEntryById
        }
  }

  public override fun deleteEntryById(id: Long) {
    // Deleting an id that has no row changes nothing, but listeners are still notified.
    driver.execute(97_061_344, """DELETE FROM ImportedMusicEntity WHERE id = ?""", 1) {
          bindLong(1, id)
        }
    notifyQueries(97_061_344) {
          database.importedMusicEntityQueries.selectAllEntries +
          database.importedMusicEntityQueries.selectEntryById
        }
  }

  /**
   * Each instance keeps its own id, so execute binds it again whenever the query re-runs after a
   * notification.
   */
  private inner class SelectEntryByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectEntryById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_228_798_545,
        """SELECT * FROM ImportedMusicEntity WHERE id = ?""", 1) {
          bindLong(1, id)
        }

    public override fun toString(): String = "ImportedMusicEntity.sq:selectEntryById"
  }
}
