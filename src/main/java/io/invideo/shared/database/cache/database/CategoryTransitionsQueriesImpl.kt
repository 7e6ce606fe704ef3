/*
 * Runs SQL against the transition category cache tables through a SqlDriver and maps each cursor
 * row into either a caller-supplied mapper or the default entity type. Each read query registers
 * in one of three copy-on-write listener lists. Each insert or delete then calls notifyQueries
 * with the lists whose results it can change, so live queries run again. Transition resources are
 * stored in one column as a string encoded by the database's resources adapter, and isPro is
 * stored as a long that holds 0 or 1.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.cache.CategoryTransitionCrossRefEntity
import io.invideo.shared.database.cache.CategoryTransitionsQueries
import io.invideo.shared.database.cache.SelectAllTransitionsWithCategoryId
import io.invideo.shared.database.cache.TransitionCategoryEntity
import io.invideo.shared.database.cache.TransitionEntity

internal class CategoryTransitionsQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), CategoryTransitionsQueries {
  /**
   * Listeners for selectAllCategories queries; they are notified by insertCategory and
   * deleteAllCategoryData.
   */
  internal val selectAllCategories: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners for the joined transition and category query; they are notified by insertTransition,
   * insertCategoryTransitionCrossRef and deleteAllCategoryData.
   */
  internal val selectAllTransitionsWithCategoryId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * One list shared by every GetTransitionQuery whatever its id, so writing any transition
   * notifies all of them.
   */
  internal val getTransition: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position, so the mapper's argument order must match the table's column
   * order; the !! throws if either column is null.
   */
  override fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T): Query<T> =
      Query(1_499_096_789, selectAllCategories, driver, "CategoryTransitions.sq",
      "selectAllCategories", "SELECT * FROM TransitionCategoryEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  override fun selectAllCategories(): Query<TransitionCategoryEntity> = selectAllCategories { id,
      name ->
    TransitionCategoryEntity(
      id,
      name
    )
  }

  /**
   * Inner join on the junction table: a transition linked to two categories yields two rows, each
   * with its own categoryId, and a cross-ref with no matching transition yields none. Column 4
   * maps to true only when it is exactly 1, and column 5 is decoded into the resources map.
   */
  override fun <T : Any> selectAllTransitionsWithCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    shaderKind: String,
    isPro: Boolean,
    resources: Map<String, String>,
    categoryId: String,
  ) -> T): Query<T> = Query(1_160_554_404, selectAllTransitionsWithCategoryId, driver,
      "CategoryTransitions.sq", "selectAllTransitionsWithCategoryId",
      """
  |SELECT TransitionEntity.*, _junction.categoryId
  |FROM CategoryTransitionCrossRefEntity AS _junction JOIN TransitionEntity ON _junction.transitionId = TransitionEntity.id
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!! == 1L,
      database.transitionEntityAdapter.resourcesAdapter.decode(cursor.getString(5)!!),
      cursor.getString(6)!!
    )
  }

  override fun selectAllTransitionsWithCategoryId(): Query<SelectAllTransitionsWithCategoryId> =
      selectAllTransitionsWithCategoryId { id, name, thumbnailUrl, shaderKind, isPro, resources,
      categoryId ->
    SelectAllTransitionsWithCategoryId(
      id,
      name,
      thumbnailUrl,
      shaderKind,
      isPro,
      resources,
      categoryId
    )
  }

  /**
   * Builds a GetTransitionQuery, which binds the id each time the query executes.
   */
  override fun <T : Any> getTransition(id: String, mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    shaderKind: String,
    isPro: Boolean,
    resources: Map<String, String>,
  ) -> T): Query<T> = GetTransitionQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!! == 1L,
      database.transitionEntityAdapter.resourcesAdapter.decode(cursor.getString(5)!!)
    )
  }

  override fun getTransition(id: String): Query<TransitionEntity> = getTransition(id) {
      id_, name, thumbnailUrl, shaderKind, isPro, resources ->
    TransitionEntity(
      id_,
      name,
      thumbnailUrl,
      shaderKind,
      isPro,
      resources
    )
  }

  /**
   * INSERT OR REPLACE makes a duplicate id overwrite the existing row instead of failing.
   */
  override fun insertCategory(entity: TransitionCategoryEntity) {
    driver.execute(526_998_147, """
        |INSERT OR REPLACE INTO TransitionCategoryEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.id)
          bindString(2, entity.name)
        }
    notifyQueries(526_998_147) { database.categoryTransitionsQueries.selectAllCategories }
  }

  override fun insertTransition(entity: TransitionEntity) {
    driver.execute(913_358_234, """
        |INSERT OR REPLACE INTO TransitionEntity
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, entity.id)
          bindString(2, entity.name)
          bindString(3, entity.thumbnailUrl)
          bindString(4, entity.shaderKind)
          // Stored as 1 or 0, matching the == 1L test applied when reading.
          bindLong(5, if (entity.isPro) 1L else 0L)
          bindString(6, database.transitionEntityAdapter.resourcesAdapter.encode(entity.resources))
        }
    notifyQueries(913_358_234) { database.categoryTransitionsQueries.getTransition +
        database.categoryTransitionsQueries.selectAllTransitionsWithCategoryId }
  }

  override fun insertCategoryTransitionCrossRef(entity: CategoryTransitionCrossRefEntity) {
    driver.execute(404_424_843, """
        |INSERT OR REPLACE INTO CategoryTransitionCrossRefEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.categoryId)
          bindString(2, entity.transitionId)
        }
    // Only the joined query reads the junction table, so it is the only list notified.
    notifyQueries(404_424_843) {
          database.categoryTransitionsQueries.selectAllTransitionsWithCategoryId }
  }

  override fun deleteAllCategoryData() {
    // The junction rows are cleared first, then categories, then transitions; one notification
    // after all three statements covers every listener list.
    driver.execute(-1_516_664_093, """DELETE FROM CategoryTransitionCrossRefEntity""", 0)
    driver.execute(-1_516_664_092, """DELETE FROM TransitionCategoryEntity""", 0)
    driver.execute(-1_516_664_091, """DELETE FROM TransitionEntity""", 0)
    notifyQueries(-739_007_566) { database.categoryTransitionsQueries.getTransition +
        database.categoryTransitionsQueries.selectAllTransitionsWithCategoryId +
        database.categoryTransitionsQueries.selectAllCategories }
  }

  private inner class GetTransitionQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getTransition, mapper) {
    /**
     * Runs again on every execute with the current id bound to the single placeholder, so a
     * notified query rereads the current row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-248_102_881, """
    |SELECT * FROM TransitionEntity
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, id)
        }

    /**
     * Identifies the query by its .sq file and label rather than by its id or results.
     */
    override fun toString(): String = "CategoryTransitions.sq:getTransition"
  }
}
