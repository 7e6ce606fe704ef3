package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CategoryFiltersQueries : Transacter {
  fun insertCategory(category: FilterCategoryEntity)

  fun insertFilter(filter: FilterEntity)

  fun insertCategoryFiltersCrossRef(crossRef: CategoryFilterCrossRefEntity)

  fun deleteAllCategoryData()

  fun selectAllCategories(): Query<FilterCategoryEntity>

  fun <T : Any> selectAllCategories(mapper: (id: String, displayName: String?) -> T):
      Query<T>

  fun selectAllFiltersWithCategoryId(): Query<SelectAllFiltersWithCategoryId>

  /**
   * Unlike effects, thumbnail is a nullable String, and there is no durationText or type.
   */
  fun <T : Any> selectAllFiltersWithCategoryId(mapper: (
    filterId: String,
    name: String?,
    displayName: String?,
    managed: Boolean,
    thumbnail: String?,
    categoryId: String
  ) -> T): Query<T>
}
