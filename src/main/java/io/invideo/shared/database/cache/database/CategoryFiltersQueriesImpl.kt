/*
 * Runs the filter-category SQL statements through a SqlDriver and tracks the live queries that
 * read them. Each read method builds a Query whose cursor lambda maps one row to a value, either
 * through a caller's mapper or into an entity class. Each write runs its statement on the driver,
 * then calls notifyQueries with the lists of queries it affects so that those queries re-run.
 * Filters link to categories only through rows in the cross-reference table.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.CategoryFilterCrossRefEntity
import io.invideo.shared.database.cache.CategoryFiltersQueries
import io.invideo.shared.database.cache.FilterCategoryEntity
import io.invideo.shared.database.cache.FilterEntity
import io.invideo.shared.database.cache.SelectAllFiltersWithCategoryId

internal class CategoryFiltersQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), CategoryFiltersQueries {
  /**
   * Live selectAllCategories queries; insertCategory and deleteAllCategoryData notify this list.
   * copyOnWriteList lets queries join or leave the list while it is being iterated.
   */
  internal val selectAllCategories: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live join queries; insertFilter, insertCategoryFiltersCrossRef and deleteAllCategoryData
   * notify this list.
   */
  internal val selectAllFiltersWithCategoryId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position as id then name, and the !! throws if either one is NULL.
   */
  public override fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T):
      Query<T> = Query(-1262572552, selectAllCategories, driver, "CategoryFilters.sq",
      "selectAllCategories", "SELECT * FROM FilterCategoryEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun selectAllCategories(): Query<FilterCategoryEntity> = selectAllCategories {
      id, name ->
    FilterCategoryEntity(
      id,
      name
    )
  }

  /**
   * The inner join returns one row per cross-reference row, so a filter in two categories appears
   * twice and a filter with no link does not appear.
   */
  public override fun <T : Any> selectAllFiltersWithCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    isPro: Boolean,
    lutImgUrl: String,
    categoryId: String,
  ) -> T): Query<T> = Query(-1635237474, selectAllFiltersWithCategoryId, driver, "CategoryFilters.sq",
      "selectAllFiltersWithCategoryId",
      "SELECT FilterEntity.*, _junction.categoryId\nFROM CategoryFilterCrossRefEntity AS _junction JOIN FilterEntity ON _junction.filterId = FilterEntity.id") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!! == 1L,
      cursor.getString(4)!!,
      cursor.getString(5)!!
    )
  }

  public override fun selectAllFiltersWithCategoryId(): Query<SelectAllFiltersWithCategoryId> =
      selectAllFiltersWithCategoryId { id, name, thumbnailUrl, isPro, lutImgUrl, categoryId ->
    SelectAllFiltersWithCategoryId(
      id,
      name,
      thumbnailUrl,
      isPro,
      lutImgUrl,
      categoryId
    )
  }

  /**
   * Positional VALUES must follow the table's column order; a row that conflicts on a unique key
   * is replaced rather than rejected.
   */
  public override fun insertCategory(FilterCategoryEntity: FilterCategoryEntity) {
    driver.execute(-31380608, """INSERT OR REPLACE INTO FilterCategoryEntity
        |VALUES (?, ?)""".trimMargin(), 2) {
          bindString(1, FilterCategoryEntity.id)
          bindString(2, FilterCategoryEntity.name)
        }
    notifyQueries(-31380608) { database.categoryFiltersQueries.selectAllCategories }
  }

  public override fun insertFilter(FilterEntity: FilterEntity) {
    driver.execute(-510332294, """INSERT OR REPLACE INTO FilterEntity
        |VALUES (?, ?, ?, ?, ?)""".trimMargin(), 5) {
          bindString(1, FilterEntity.id)
          bindString(2, FilterEntity.name)
          bindString(3, FilterEntity.thumbnailUrl)
          // Stores the Boolean as 1 or 0, which the join query reads back with == 1L.
          bindLong(4, if (FilterEntity.isPro) 1L else 0L)
          bindString(5, FilterEntity.lutImgUrl)
        }
    notifyQueries(-510332294) { database.categoryFiltersQueries.selectAllFiltersWithCategoryId }
  }

  /**
   * Only the join query is notified, because the categories query does not read this table.
   */
  public override fun insertCategoryFiltersCrossRef(CategoryFilterCrossRefEntity: CategoryFilterCrossRefEntity) {
    driver.execute(449100206, """INSERT OR REPLACE INTO CategoryFilterCrossRefEntity
        |VALUES (?, ?)""".trimMargin(), 2) {
          bindString(1, CategoryFilterCrossRefEntity.categoryId)
          bindString(2, CategoryFilterCrossRefEntity.filterId)
        }
    notifyQueries(449100206) {
      database.categoryFiltersQueries.selectAllFiltersWithCategoryId
    }
  }

  public override fun deleteAllCategoryData() {
    // Junction rows are cleared first, then both entity tables.
    driver.execute(2101380742, """DELETE FROM CategoryFilterCrossRefEntity""".trimMargin(), 0)
    driver.execute(2101380743, """DELETE FROM FilterCategoryEntity""".trimMargin(), 0)
    driver.execute(2101380744, """DELETE FROM FilterEntity""".trimMargin(), 0)
    // Both query lists are notified under one identifier after all three deletes have run.
    notifyQueries(-413455339) {
      database.categoryFiltersQueries.selectAllFiltersWithCategoryId + database.categoryFiltersQueries.selectAllCategories
    }
  }
}
