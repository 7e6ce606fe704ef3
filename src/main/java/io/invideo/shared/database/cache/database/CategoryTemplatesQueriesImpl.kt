/*
 * Serves a local SQLite cache of template categories and templates through SQLDelight. Each select
 * has a generic overload that maps cursor columns by position through a caller's mapper, and a
 * default overload that builds the entity. Live Query objects register in the listener lists
 * below. Each insert or delete runs its statement and then calls notifyQueries on the lists whose
 * results it can change, so observers re-run. Templates reach a category only through the preview
 * or the full cross-reference table, so a template shows up in a select only once its
 * cross-reference row exists.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.DisplayMetaEntity
import io.invideo.shared.database.cache.CategoryTemplateFullCrossRefEntity
import io.invideo.shared.database.cache.CategoryTemplatePreviewCrossRefEntity
import io.invideo.shared.database.cache.CategoryTemplatesQueries
import io.invideo.shared.database.cache.SelectAllPreviewTemplatesWithCategoryId
import io.invideo.shared.database.cache.TemplateCategoryEntity
import io.invideo.shared.database.cache.TemplateEntity

internal class CategoryTemplatesQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CategoryTemplatesQueries {
  /**
   * Queries built by selectAllCategories register here; insertCategory notifies this list so their
   * observers re-query. The three lists below work the same way for their own selects.
   */
  internal val selectAllCategories: MutableList<Query<*>> = copyOnWriteList()

  internal val selectCategory: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllPreviewTemplatesWithCategoryId: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllTemplates: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SELECT * returns columns in table order, so index 0 is id and 1 is name; the `!!` makes a NULL
   * in either column throw instead of reaching the mapper.
   */
  override fun <T : Any> selectAllCategories(mapper: (
    id: String,
    name: String
  ) -> T): Query<T> = Query(-1904404742, selectAllCategories, driver, "CategoryTemplates.sq", "selectAllCategories", "SELECT * FROM TemplateCategoryEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  override fun selectAllCategories(): Query<TemplateCategoryEntity> = selectAllCategories { id, name ->
    TemplateCategoryEntity(
      id,
      name
    )
  }

  /**
   * The id is not bound here but each time SelectCategoryQuery.execute runs, so re-running after a
   * notification reads current rows for the same id.
   */
  override fun <T : Any> selectCategory(id: String, mapper: (
    id: String,
    name: String
  ) -> T): Query<T> = SelectCategoryQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the function's id argument.
   */
  override fun selectCategory(id: String): Query<TemplateCategoryEntity> = selectCategory(id) { id_, name ->
    TemplateCategoryEntity(
      id_,
      name
    )
  }

  /**
   * Columns 0 to 4 come from TemplateEntity.* and column 5 is categoryId from the cross-reference
   * table. meta is stored as a string and decoded by the template adapter, and version is read as
   * a Long and narrowed to Int.
   */
  override fun <T : Any> selectAllPreviewTemplatesWithCategoryId(
    minVersion: Int,
    maxVersion: Int,
    mapper: (
      id: String,
      name: String,
      meta: Map<String, DisplayMetaEntity>,
      version: Int,
      defaultDimension: String,
      categoryId: String
    ) -> T
  ): Query<T> = SelectAllPreviewTemplatesWithCategoryIdQuery(minVersion, maxVersion) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      database.templateEntityAdapter.metaAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!.toInt(),
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  override fun selectAllPreviewTemplatesWithCategoryId(minVersion: Int, maxVersion: Int):
      Query<SelectAllPreviewTemplatesWithCategoryId> = selectAllPreviewTemplatesWithCategoryId(
      minVersion, maxVersion) { id, name, meta, version, defaultDimension, categoryId ->
    SelectAllPreviewTemplatesWithCategoryId(
      id,
      name,
      meta,
      version,
      defaultDimension,
      categoryId
    )
  }

  /**
   * Same column layout as the preview select but without a categoryId column, because the category
   * is fixed by the argument.
   */
  override fun <T : Any> selectAllTemplates(
    categoryId: String,
    minVersion: Int,
    maxVersion: Int,
    mapper: (
      id: String,
      name: String,
      meta: Map<String, DisplayMetaEntity>,
      version: Int,
      defaultDimension: String
    ) -> T
  ): Query<T> = SelectAllTemplatesQuery(categoryId, minVersion, maxVersion) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      database.templateEntityAdapter.metaAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!.toInt(),
      cursor.getString(4)!!
    )
  }

  override fun selectAllTemplates(
    categoryId: String,
    minVersion: Int,
    maxVersion: Int
  ): Query<TemplateEntity> = selectAllTemplates(categoryId, minVersion, maxVersion) { id, name, meta, version, defaultDimension ->
    TemplateEntity(
      id,
      name,
      meta,
      version,
      defaultDimension
    )
  }

  /**
   * INSERT OR REPLACE makes a duplicate key replace the existing row instead of failing. Both
   * category lists are notified, since either select may return the changed row.
   */
  override fun insertCategory(entity: TemplateCategoryEntity) {
    driver.execute(-85432514, """
        |INSERT OR REPLACE INTO TemplateCategoryEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.id)
          bindString(2, entity.name)
        }
    notifyQueries(-85432514, {database.categoryTemplatesQueries.selectAllCategories +
        database.categoryTemplatesQueries.selectCategory})
  }

  /**
   * meta is encoded with the same adapter that the selects decode with, so a change to one side
   * must be matched on the other. Both template lists are notified because both queries join
   * TemplateEntity.
   */
  override fun insertTemplate(entity: TemplateEntity) {
    driver.execute(-1457490246, """
        |INSERT OR REPLACE INTO TemplateEntity
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(1, entity.id)
          bindString(2, entity.name)
          bindString(3, database.templateEntityAdapter.metaAdapter.encode(entity.meta))
          bindLong(4, entity.version.toLong())
          bindString(5, entity.defaultDimension)
        }
    notifyQueries(-1457490246, {database.categoryTemplatesQueries.selectAllPreviewTemplatesWithCategoryId +
        database.categoryTemplatesQueries.selectAllTemplates})
  }

  /**
   * Only the preview select reads this table, so only its list is notified.
   */
  override fun insertCategoryTemplatePreviewCrossRef(entity: CategoryTemplatePreviewCrossRefEntity) {
    driver.execute(42013475, """
        |INSERT OR REPLACE INTO CategoryTemplatePreviewCrossRefEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.categoryId)
          bindString(2, entity.templateId)
        }
    notifyQueries(42013475, {database.categoryTemplatesQueries.selectAllPreviewTemplatesWithCategoryId})
  }

  /**
   * Only selectAllTemplates reads the full cross-reference table, so only its list is notified.
   */
  override fun insertCategoryTemplateFullCrossRef(entity: CategoryTemplateFullCrossRefEntity) {
    driver.execute(498471386, """
        |INSERT OR REPLACE INTO CategoryTemplateFullCrossRefEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.categoryId)
          bindString(2, entity.templateId)
        }
    notifyQueries(498471386, {database.categoryTemplatesQueries.selectAllTemplates})
  }

  /**
   * Removes every preview link but keeps the templates, so the preview select returns nothing
   * until links are inserted again.
   */
  override fun deletePreviewCategoryRefData() {
    driver.execute(-264527814, """DELETE FROM CategoryTemplatePreviewCrossRefEntity""", 0)
    notifyQueries(-1980161335, {database.categoryTemplatesQueries.selectAllPreviewTemplatesWithCategoryId})
  }

  override fun deleteTemplateListRefData() {
    driver.execute(-120552444, """DELETE FROM CategoryTemplateFullCrossRefEntity""", 0)
    notifyQueries(-1591185133, {database.categoryTemplatesQueries.selectAllTemplates})
  }

  /**
   * An inner class so execute can reach the outer driver; passing selectCategory to Query
   * registers this query in that list.
   */
  private inner class SelectCategoryQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectCategory, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-456268159, """
    |SELECT TemplateCategoryEntity.*
    |FROM TemplateCategoryEntity WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    override fun toString(): String = "CategoryTemplates.sq:selectCategory"
  }

  private inner class SelectAllPreviewTemplatesWithCategoryIdQuery<out T : Any>(
    val minVersion: Int,
    val maxVersion: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllPreviewTemplatesWithCategoryId, mapper) {
    /**
     * BETWEEN is inclusive, so minVersion 2 and maxVersion 4 match versions 2, 3 and 4; if min is
     * greater than max, no rows match. A template linked to two categories appears once per link,
     * and rows follow the cross-reference table's rowid.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1870320466, """
    |SELECT TemplateEntity.*, categoryId
    |FROM CategoryTemplatePreviewCrossRefEntity JOIN TemplateEntity ON templateId = TemplateEntity.id
    |WHERE version BETWEEN ? AND ?
    |ORDER BY CategoryTemplatePreviewCrossRefEntity._rowid_
    """.trimMargin(), 2) {
      bindLong(1, minVersion.toLong())
      bindLong(2, maxVersion.toLong())
    }

    override fun toString(): String = "CategoryTemplates.sq:selectAllPreviewTemplatesWithCategoryId"
  }

  private inner class SelectAllTemplatesQuery<out T : Any>(
    val categoryId: String,
    val minVersion: Int,
    val maxVersion: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectAllTemplates, mapper) {
    /**
     * Like the preview query, this one filters on the version range but also on one category and
     * reads the full cross-reference table. Its three bind indexes follow the order of the
     * placeholders.
     */
    override fun execute(): SqlCursor = driver.executeQuery(77356699, """
    |SELECT TemplateEntity.*
    |FROM CategoryTemplateFullCrossRefEntity JOIN TemplateEntity ON templateId = TemplateEntity.id
    |WHERE categoryId = ? AND version BETWEEN ? AND ?
    |ORDER BY CategoryTemplateFullCrossRefEntity._rowid_
    """.trimMargin(), 3) {
      bindString(1, categoryId)
      bindLong(2, minVersion.toLong())
      bindLong(3, maxVersion.toLong())
    }

    override fun toString(): String = "CategoryTemplates.sq:selectAllTemplates"
  }
}
