/*
 * Reads and writes cached fonts, font categories and the links between them in a SQL database
 * through a SqlDelight driver. Each read method builds a Query that turns cursor columns into
 * values through a caller-supplied mapper, and each has a shorter form that builds entity objects.
 * Each of the four listener lists is shared by every Query of one kind. After each write, the
 * method runs its statement and then calls notifyQueries on the lists whose results that table can
 * change, so listeners of those queries know to fetch again.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.CategoryFontCrossRefEntity
import io.invideo.shared.database.cache.FontCategoryEntity
import io.invideo.shared.database.cache.FontEntity
import io.invideo.shared.database.cache.FontEntityQueries

internal class FontEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver),
    FontEntityQueries {
  /**
   * Queries built by selectAll are registered in this list, and insertFont and clearFonts notify
   * it; the other three lists work the same way for their queries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllCategories: MutableList<Query<*>> = copyOnWriteList()

  internal val selectFontsByCategoryId: MutableList<Query<*>> = copyOnWriteList()

  internal val getFont: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position, so the mapper expects the FontEntity table's column order. Only
   * column 3 may be null; a null in any other column throws at the `!!`. isPro is true only when
   * column 6 holds 1: a stored 0 or 2 both map to false.
   */
  public override fun <T : Any> selectAll(mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    categoryId: String,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T> = Query(-669423517, selectAll, driver, "FontEntity.sq", "selectAll", """
  |SELECT *
  |FROM FontEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L
    )
  }

  public override fun selectAll(): Query<FontEntity> = selectAll { id, path, family, familyPreviewUrl, categoryId, subFamily, isPro ->
    FontEntity(
      id,
      path,
      family,
      familyPreviewUrl,
      categoryId,
      subFamily,
      isPro
    )
  }

  /**
   * Both columns are read as non-null, so a null id or name throws while mapping.
   */
  public override fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T): Query<T> =
      Query(-1912493345, selectAllCategories, driver, "FontEntity.sq", "selectAllCategories",
      "SELECT * FROM FontCategoryEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun selectAllCategories(): Query<FontCategoryEntity> = selectAllCategories { id, name ->
    FontCategoryEntity(
      id,
      name
    )
  }

  /**
   * Columns are read in the same positions as in selectAll, because the SQL in
   * SelectFontsByCategoryIdQuery selects only FontEntity's columns.
   */
  public override fun <T : Any> selectFontsByCategoryId(categoryId: String, mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    categoryId_: String,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T> = SelectFontsByCategoryIdQuery(categoryId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L
    )
  }

  public override fun selectFontsByCategoryId(categoryId: String): Query<FontEntity> = selectFontsByCategoryId(categoryId) { id, path, family, familyPreviewUrl, categoryId_,
      subFamily, isPro ->
    FontEntity(
      id,
      path,
      family,
      familyPreviewUrl,
      categoryId_,
      subFamily,
      isPro
    )
  }

  /**
   * Returns no rows when no font has this id, so callers that expect one font must handle an empty
   * result.
   */
  public override fun <T : Any> getFont(id: String, mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    categoryId: String,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T> = GetFontQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!! == 1L
    )
  }

  public override fun getFont(id: String): Query<FontEntity> = getFont(id) { id_, path, family, familyPreviewUrl, categoryId, subFamily, isPro ->
    FontEntity(
      id_,
      path,
      family,
      familyPreviewUrl,
      categoryId,
      subFamily,
      isPro
    )
  }

  /**
   * Because the VALUES list names no columns, the two bind positions must follow the table's
   * column order. INSERT OR REPLACE overwrites a row that clashes on a key instead of failing.
   */
  public override fun insertCategory(entity: FontCategoryEntity) {
    driver.execute(601241657, """
        |INSERT OR REPLACE INTO FontCategoryEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.id)
          bindString(2, entity.name)
        }
    // Only the category list is notified, because the font queries do not read this table.
    notifyQueries(601241657) { database.fontEntityQueries.selectAllCategories }
  }

  /**
   * Replacing or adding a link changes which fonts the join in selectFontsByCategoryId returns, so
   * only that query is notified.
   */
  public override fun insertCategoryFontCrossRef(entity: CategoryFontCrossRefEntity) {
    driver.execute(707096699, """
        |INSERT OR REPLACE INTO CategoryFontCrossRefEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.categoryId)
          bindString(2, entity.fontId)
        }
    notifyQueries(707096699) { database.fontEntityQueries.selectFontsByCategoryId }
  }

  /**
   * The seven bind positions follow the same column order that the read mappers use. isPro is
   * written as 1 or 0, which the mappers turn back into true or false.
   */
  public override fun insertFont(entity: FontEntity) {
    driver.execute(-949986038, """
        |INSERT OR REPLACE INTO FontEntity
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, entity.id)
          bindString(2, entity.path)
          bindString(3, entity.family)
          bindString(4, entity.familyPreviewUrl)
          bindString(5, entity.categoryId)
          bindString(6, entity.subFamily)
          bindLong(7, if (entity.isPro) 1L else 0L)
        }
    // A new or replaced font row can change the results of all three font queries, so all three
    // lists are notified.
    notifyQueries(-949986038) { database.fontEntityQueries.getFont +
        database.fontEntityQueries.selectFontsByCategoryId + database.fontEntityQueries.selectAll }
  }

  /**
   * Deletes font rows only. Category rows and link rows stay, but the join then finds no fonts for
   * them.
   */
  public override fun clearFonts() {
    driver.execute(1623186969, """DELETE FROM FontEntity""", 0)
    notifyQueries(1623186969) { database.fontEntityQueries.getFont + database.fontEntityQueries.selectFontsByCategoryId +
        database.fontEntityQueries.selectAll }
  }

  /**
   * Font rows stay, but selectFontsByCategoryId returns nothing for any category until links are
   * inserted again.
   */
  public override fun clearCategoryFontCrossRefEntity() {
    driver.execute(2053727438, """DELETE FROM CategoryFontCrossRefEntity""", 0)
    notifyQueries(2053727438) { database.fontEntityQueries.selectFontsByCategoryId }
  }

  public override fun clearFontCategory() {
    driver.execute(-520241992, """DELETE FROM FontCategoryEntity""", 0)
    notifyQueries(-520241992) { database.fontEntityQueries.selectAllCategories }
  }

  /**
   * As an inner class, it uses the outer driver and registers with the getFont list, so insertFont
   * and clearFonts reach it.
   */
  private inner class GetFontQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getFont, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1795112541, """
        |SELECT * FROM FontEntity
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, id)
        }

    public override fun toString(): String = "FontEntity.sq:getFont"
  }

  /**
   * Filters on the link table's categoryId and not on FontEntity's own categoryId column. A font
   * with no link row is never returned, even if its own categoryId matches.
   */
  private inner class SelectFontsByCategoryIdQuery<out T : Any>(
    public val categoryId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectFontsByCategoryId, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1535834666, """
        |SELECT FontEntity.*
        |FROM CategoryFontCrossRefEntity AS _junction JOIN FontEntity ON _junction.fontId = FontEntity.id
        |WHERE _junction.categoryId = ?
        """.trimMargin(), 1) {
          bindString(1, categoryId)
        }

    /**
     * The label names the source file and query, so a logged Query shows which statement it runs.
     */
    public override fun toString(): String = "FontEntity.sq:selectFontsByCategoryId"
  }
}
