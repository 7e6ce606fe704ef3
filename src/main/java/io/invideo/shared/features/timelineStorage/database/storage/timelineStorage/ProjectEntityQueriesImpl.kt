/*
 * Runs SQL against the ProjectEntity table through a SqlDriver and turns each result row into a
 * ProjectEntity or into a value built by a caller-supplied mapper. Each of the three read queries
 * registers its listeners in one of three lists. Every write (insert, delete by id, and the two
 * column updates) runs its statement and then notifies all three lists, so observers of any read
 * query re-run. Thumbnail and metadata are stored as text and pass through the adapters on
 * database.projectEntityAdapter when read and when written. The readers depend on the column order
 * id, thumbnail, timelineId, isPro, name, createdAt, updatedAt, metadata.
 */
package io.invideo.shared.features.timelineStorage.database.storage.timelineStorage

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.features.timelineStorage.data.MetadataEntity
import io.invideo.shared.features.timelineStorage.data.PathEntityHolder
import io.invideo.shared.features.timelineStorage.database.storage.ProjectEntity
import io.invideo.shared.features.timelineStorage.database.storage.ProjectEntityQueries

internal class ProjectEntityQueriesImpl(
  private val database: TimelineStorageDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ProjectEntityQueries {
  /**
   * Listener registry for queries created by selectAll. It is a copy-on-write list, so
   * notifyQueries iterates over a snapshot even while listeners are added or removed.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllByRecentlyUpdated: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by index 0 to 7. Every column except metadata is asserted non-null with !!,
   * so a NULL in any of them throws. isPro is true only for the stored value 1, so a stored 2 maps
   * to false. A NULL metadata column stays null and is never passed to the adapter.
   */
  public override fun <T : Any> selectAll(mapper: (
    id: String,
    thumbnail: PathEntityHolder,
    timelineId: String,
    isPro: kotlin.Boolean,
    name: String,
    createdAt: String,
    updatedAt: String,
    metadata: MetadataEntity?
  ) -> T): Query<T> = Query(1980913553, selectAll, driver, "ProjectEntity.sq", "selectAll",
      "SELECT *\nFROM ProjectEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.projectEntityAdapter.thumbnailAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getLong(3)!! == 1L,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)?.let { database.projectEntityAdapter.metadataAdapter.decode(it) }
    )
  }

  /**
   * Builds plain ProjectEntity rows, passing the mapper arguments in the same order the cursor
   * supplies them.
   */
  public override fun selectAll(): Query<ProjectEntity> = selectAll { id, thumbnail, timelineId,
      isPro, name, createdAt, updatedAt, metadata ->
    ProjectEntity(
      id,
      thumbnail,
      timelineId,
      isPro,
      name,
      createdAt,
      updatedAt,
      metadata
    )
  }

  /**
   * SQLite's datetime() parses the updatedAt text before sorting. A value it cannot parse becomes
   * NULL, and NULLs sort last under DESC.
   */
  public override fun <T : Any> selectAllByRecentlyUpdated(mapper: (
    id: String,
    thumbnail: PathEntityHolder,
    timelineId: String,
    isPro: kotlin.Boolean,
    name: String,
    createdAt: String,
    updatedAt: String,
    metadata: MetadataEntity?
  ) -> T): Query<T> = Query(1443340683, selectAllByRecentlyUpdated, driver, "ProjectEntity.sq",
      "selectAllByRecentlyUpdated",
      "SELECT *\nFROM ProjectEntity\nORDER BY datetime(updatedAt) DESC") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.projectEntityAdapter.thumbnailAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getLong(3)!! == 1L,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)?.let { database.projectEntityAdapter.metadataAdapter.decode(it) }
    )
  }

  public override fun selectAllByRecentlyUpdated(): Query<ProjectEntity> =
      selectAllByRecentlyUpdated { id, thumbnail, timelineId, isPro, name, createdAt, updatedAt,
      metadata ->
    ProjectEntity(
      id,
      thumbnail,
      timelineId,
      isPro,
      name,
      createdAt,
      updatedAt,
      metadata
    )
  }

  /**
   * Uses SelectByIdQuery rather than the generic Query so that the id is bound again each time the
   * query re-executes after a notification.
   */
  public override fun <T : Any> selectById(id: String, mapper: (
    id: String,
    thumbnail: PathEntityHolder,
    timelineId: String,
    isPro: kotlin.Boolean,
    name: String,
    createdAt: String,
    updatedAt: String,
    metadata: MetadataEntity?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.projectEntityAdapter.thumbnailAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getLong(3)!! == 1L,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)?.let { database.projectEntityAdapter.metadataAdapter.decode(it) }
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the function's own id parameter.
   */
  public override fun selectById(id: String): Query<ProjectEntity> = selectById(id) { id_,
      thumbnail, timelineId, isPro, name, createdAt, updatedAt, metadata ->
    ProjectEntity(
      id_,
      thumbnail,
      timelineId,
      isPro,
      name,
      createdAt,
      updatedAt,
      metadata
    )
  }

  public override fun insert(
    id: String,
    thumbnail: PathEntityHolder,
    timelineId: String,
    isPro: Boolean,
    name: String,
    metadata: MetadataEntity?,
  ) {
    // createdAt and updatedAt are not listed in the INSERT, so their values come from the table
    // definition.
    driver.execute(-1786875475,
        """
    |INSERT INTO ProjectEntity (id, thumbnail, timelineId, isPro, name, metadata)
    |VALUES (?, ? ,?, ?, ?, ?)
    """.trimMargin(), 6) {
          bindString(1, id)
          bindString(2, database.projectEntityAdapter.thumbnailAdapter.encode(thumbnail))
          bindString(3, timelineId)
          // Stores the Boolean as 1 or 0, which matches the == 1L check in the readers.
          bindLong(4, if (isPro) 1L else 0L)
          bindString(5, name)
          // A null metadata binds SQL NULL, which the readers turn back into null.
          bindString(6, metadata?.let { database.projectEntityAdapter.metadataAdapter.encode(it) })
        }
    // Uses the same identifier passed to execute and invalidates all three read queries, because a
    // new row can appear in any of them.
    notifyQueries(-1786875475) {
        database.projectEntityQueries.selectById + 
        database.projectEntityQueries.selectAllByRecentlyUpdated + 
        database.projectEntityQueries.selectAll}
  }

  public override fun clearById(id: String) {
    // Deleting an id that does not exist changes no rows, but the read queries are still notified.
    driver.execute(-1869474741, """DELETE FROM ProjectEntity WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(-1869474741) {
        database.projectEntityQueries.selectById + 
        database.projectEntityQueries.selectAllByRecentlyUpdated + 
        database.projectEntityQueries.selectAll}
  }

  /**
   * isPro comes before id in the parameter list because the placeholders appear in that order in
   * the UPDATE.
   */
  public override fun setPro(isPro: Boolean, id: String) {
    driver.execute(-1508886049,
        """UPDATE ProjectEntity SET isPro = ? WHERE id = ?""", 2) {
          bindLong(1, if (isPro) 1L else 0L)
          bindString(2, id)
        }
    notifyQueries(-1508886049) {
        database.projectEntityQueries.selectById + 
        database.projectEntityQueries.selectAllByRecentlyUpdated + 
        database.projectEntityQueries.selectAll}
  }

  public override fun setThumbnail(thumbnail: PathEntityHolder, id: String) {
    driver.execute(1897081502,
        """UPDATE ProjectEntity SET thumbnail =? WHERE id = ?""", 2) {
          // The thumbnail is encoded with the same adapter that the readers use to decode it.
          bindString(1,
              database.projectEntityAdapter.thumbnailAdapter.encode(thumbnail))
          bindString(2, id)
        }
    notifyQueries(1897081502) {
        database.projectEntityQueries.selectById + 
        database.projectEntityQueries.selectAllByRecentlyUpdated + 
        database.projectEntityQueries.selectAll}
  }

  /**
   * An inner class so that it can reach driver and the selectById listener list, which it passes
   * to Query as its registry. It keeps the id for every execution.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1278819298,
        """
    |SELECT *
    |FROM ProjectEntity WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, id)
        }

    /**
     * Gives a readable label for this query, in the same file:name form the other queries pass to
     * Query.
     */
    public override fun toString(): String = "ProjectEntity.sq:selectById"
  }
}
