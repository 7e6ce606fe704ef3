/*
 * Mirrors the effect queries, but for filters: categories, filters and their link rows are
 * inserted separately, cleared together, and read back as categories plus filter rows tagged with
 * a categoryId.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CategoryFiltersQueries : Transacter {
  fun insertCategory(category: FilterCategoryEntity)

  fun insertFilter(filter: FilterEntity)

  fun insertCategoryFiltersCrossRef(crossRef: CategoryFilterCrossRefEntity)

  fun deleteAllCategoryData()

  fun selectAllCategories(): Query<FilterCategoryEntity>

  fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T):
      Query<T>

  fun selectAllFiltersWithCategoryId(): Query<SelectAllFiltersWithCategoryId>

  /**
   * Unlike effect rows, these carry lutImgUrl and have no kind or resources, so every column here
   * is a String or a Boolean.
   */
  fun <T : Any> selectAllFiltersWithCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    isPro: Boolean,
    lutImgUrl: String,
    categoryId: String,
  ) -> T): Query<T>
}
