/*
 * Backs the category, subcategory and animation cache with SQLite through SQLDelight. Insert
 * methods write one row each with INSERT OR REPLACE, and select methods return Query objects that
 * run their SQL each time they are executed. Every Query registers in one of the four listener
 * lists declared below. Each write ends by calling notifyQueries on the lists whose results it can
 * change, so observers re-query. Rows are read by column position, and the animation properties
 * list passes through database.animationEntityAdapter on the way in and out, so table column order
 * and that adapter must stay in step with these calls.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.AnimationPropertiesEntity
import io.invideo.shared.database.cache.AnimationCategoryEntity
import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.database.cache.AnimationSubCategoryEntity
import io.invideo.shared.database.cache.CategoryAnimationsQueries
import io.invideo.shared.database.cache.CategorySubCatAnimationCrossRefEntity
import io.invideo.shared.database.cache.SelectAllAnimationsWithSubCategoryId
import io.invideo.shared.database.cache.SelectAllSubCategoriesWithCategoryID
import io.invideo.shared.database.cache.SubCategoryAnimationCrossRefEntity

internal class CategoryAnimationsQueriesImpl(
  val database: CacheDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), CategoryAnimationsQueries {
  /**
   * Each list holds the live queries of one select, and notifyQueries walks it; the copy-on-write
   * list lets queries be added or removed while a notification iterates.
   */
  internal val selectAllCategories: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllSubCategoriesWithCategoryID: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllAnimationsWithSubCategoryId: MutableList<Query<*>> = copyOnWriteList()

  internal val getAnimation: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The cursor's two columns are handed to mapper, and a NULL in either throws at the !! before
   * mapper runs; the first Query argument is the statement's identifier for the driver.
   */
  override fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T):
      Query<T> = Query(1_048_493_700, selectAllCategories, driver, "CategoryAnimations.sq",
      "selectAllCategories",
      "SELECT * FROM AnimationCategoryEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Delegates to the mapper form with the entity constructor, so both overloads share one listener
   * list.
   */
  override fun selectAllCategories(): Query<AnimationCategoryEntity> = selectAllCategories {
      id, name ->
    AnimationCategoryEntity(
      id,
      name
    )
  }

  /**
   * Inner join, so a subcategory with no cross-reference row is left out, and one linked from two
   * categories comes back twice, once per categoryId; rows follow cross-reference row order, not
   * subcategory order.
   */
  override fun <T : Any> selectAllSubCategoriesWithCategoryID(mapper: (id: String, name: String,
      categoryId: String) -> T): Query<T> = Query(-559_479_757,
      selectAllSubCategoriesWithCategoryID, driver, "CategoryAnimations.sq",
      "selectAllSubCategoriesWithCategoryID", """
  |SELECT AnimationSubCategoryEntity.*, categoryId
  |FROM CategorySubCatAnimationCrossRefEntity JOIN AnimationSubCategoryEntity ON subCategoryId = AnimationSubCategoryEntity.id
  |ORDER BY CategorySubCatAnimationCrossRefEntity._rowid_
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun selectAllSubCategoriesWithCategoryID(): Query<SelectAllSubCategoriesWithCategoryID> =
      selectAllSubCategoriesWithCategoryID { id, name, categoryId ->
    SelectAllSubCategoriesWithCategoryID(
      id,
      name,
      categoryId
    )
  }

  /**
   * Column 4 holds the encoded properties text, which decode turns back into the list, and column
   * 5 is subCategoryId from the cross-reference table, so an animation appears once per linking
   * row.
   */
  override fun <T : Any> selectAllAnimationsWithSubCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    type: String,
    properties: List<AnimationPropertiesEntity>,
    subCategoryId: String,
  ) -> T): Query<T> = Query(1_693_365_468, selectAllAnimationsWithSubCategoryId, driver,
      "CategoryAnimations.sq", "selectAllAnimationsWithSubCategoryId", """
  |SELECT AnimationEntity.*, subCategoryId
  |FROM SubCategoryAnimationCrossRefEntity JOIN AnimationEntity ON animationId = AnimationEntity.id
  |ORDER BY SubCategoryAnimationCrossRefEntity._rowid_
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      database.animationEntityAdapter.propertiesAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!
    )
  }

  override fun selectAllAnimationsWithSubCategoryId(): Query<SelectAllAnimationsWithSubCategoryId> =
      selectAllAnimationsWithSubCategoryId { id, name, thumbnailUrl, type, properties,
      subCategoryId ->
    SelectAllAnimationsWithSubCategoryId(
      id,
      name,
      thumbnailUrl,
      type,
      properties,
      subCategoryId
    )
  }

  /**
   * Uses GetAnimationQuery instead of the plain Query constructor because the statement has a
   * bound id; the row is decoded as in selectAllAnimationsWithSubCategoryId, minus the trailing
   * subCategoryId column.
   */
  override fun <T : Any> getAnimation(id: String, mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    type: String,
    properties: List<AnimationPropertiesEntity>,
  ) -> T): Query<T>  = GetAnimationQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      database.animationEntityAdapter.propertiesAdapter.decode(cursor.getString(4)!!)
    )
  }

  /**
   * The lambda's id is the row's id and shadows the argument; the two are equal because the query
   * filters on it.
   */
  override fun getAnimation(id: String): Query<AnimationEntity> = getAnimation(id) { id,
      name, thumbnailUrl, type, properties ->
    AnimationEntity(
      id,
      name,
      thumbnailUrl,
      type,
      properties
    )
  }

  /**
   * Binding is 1-based and follows the table's column order; only selectAllCategories is notified,
   * since no other select reads this table.
   */
  override fun insertCategory(entity: AnimationCategoryEntity) {
    driver.execute(518_697_332, """
        |INSERT OR REPLACE INTO AnimationCategoryEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
      bindString(1, entity.id)
      bindString(2, entity.name)
    }
    notifyQueries(518_697_332) { database.categoryAnimationsQueries.selectAllCategories }
  }

  /**
   * The join in selectAllSubCategoriesWithCategoryID reads this table, so its observers must
   * re-query.
   */
  override fun insertSubCategory(entity: AnimationSubCategoryEntity) {
    driver.execute(-952_774_872, """
        |INSERT OR REPLACE INTO AnimationSubCategoryEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
      bindString(1, entity.id)
      bindString(2, entity.name)
    }
    notifyQueries(-952_774_872) {
        database.categoryAnimationsQueries.selectAllSubCategoriesWithCategoryID }
  }

  /**
   * The properties list is stored as the adapter's encoded string, the same form decode expects
   * when reading; both queries that read AnimationEntity are notified.
   */
  override fun insertAnimation(entity: AnimationEntity) {
    driver.execute(-1_547_586_098, """
        |INSERT OR REPLACE INTO AnimationEntity
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
      bindString(1, entity.id)
      bindString(2, entity.name)
      bindString(3, entity.thumbnailUrl)
      bindString(4, entity.type)
      bindString(5,
              database.animationEntityAdapter.propertiesAdapter.encode(entity.properties))
    }
    notifyQueries(-1_547_586_098) { database.categoryAnimationsQueries.getAnimation +
        database.categoryAnimationsQueries.selectAllAnimationsWithSubCategoryId }
  }

  /**
   * Changes which subcategories the join returns and with which categoryId, and only that query
   * reads this table.
   */
  override fun insertCategorySubCategoryCrossRef(entity: CategorySubCatAnimationCrossRefEntity) {
    driver.execute(-470_933_603, """
        |INSERT OR REPLACE INTO CategorySubCatAnimationCrossRefEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
      bindString(1, entity.categoryId)
      bindString(2, entity.subCategoryId)
    }
    notifyQueries(-470_933_603) { database.categoryAnimationsQueries.selectAllSubCategoriesWithCategoryID }
  }

  /**
   * Changes which animations the join returns and with which subCategoryId, and only that query
   * reads this table.
   */
  override fun insertSubCategoryAnimationsCrossRef(entity: SubCategoryAnimationCrossRefEntity) {
    driver.execute(-116_675_574, """
        |INSERT OR REPLACE INTO SubCategoryAnimationCrossRefEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
      bindString(1, entity.subCategoryId)
      bindString(2, entity.animationId)
    }
    notifyQueries(-116_675_574) { database.categoryAnimationsQueries.selectAllAnimationsWithSubCategoryId }
  }

  /**
   * Empties the two cross-reference tables before the three entity tables, then sends a single
   * notification covering all four listener lists, so observers re-query once instead of after
   * each delete.
   */
  override fun deleteAllCategoryData() {
    driver.execute(744_256_274, """DELETE FROM CategorySubCatAnimationCrossRefEntity""", 0)
    driver.execute(744_256_275, """DELETE FROM SubCategoryAnimationCrossRefEntity""", 0)
    driver.execute(744_256_276, """DELETE FROM AnimationCategoryEntity""", 0)
    driver.execute(744_256_277, """DELETE FROM AnimationSubCategoryEntity""", 0)
    driver.execute(744_256_278, """DELETE FROM AnimationEntity""", 0)
    notifyQueries(23_120_801) { database.categoryAnimationsQueries.selectAllSubCategoriesWithCategoryID +
        database.categoryAnimationsQueries.getAnimation +
        database.categoryAnimationsQueries.selectAllCategories +
        database.categoryAnimationsQueries.selectAllAnimationsWithSubCategoryId }
  }

  /**
   * Registers in the getAnimation list, so inserts into AnimationEntity and deleteAllCategoryData
   * reach every open getAnimation query, whatever its id.
   */
  private inner class GetAnimationQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getAnimation, mapper) {
    /**
     * Runs on each execute and re-binds the stored id, so a notified query reads the current row;
     * an unknown id gives an empty cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(723_658_411, """
    |SELECT * FROM AnimationEntity
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    override fun toString(): String = "CategoryAnimations.sq:getAnimation"
  }
}
