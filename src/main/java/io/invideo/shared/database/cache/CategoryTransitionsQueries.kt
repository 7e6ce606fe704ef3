/*
 * Transition cache queries look up one transition, list categories, and list transitions paired
 * with their category id. They also insert categories, transitions and links, and wipe all
 * category data. Every select offers a row-type form and a mapper form over the same columns.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CategoryTransitionsQueries : Transacter {
  fun getTransition(id: String): Query<TransitionEntity>

  /**
   * The mapper receives resources as a map and isPro as a boolean.
   */
  fun <T : Any> getTransition(id: String, mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    shaderKind: String,
    isPro: Boolean,
    resources: Map<String, String>,
  ) -> T): Query<T>

  fun selectAllCategories(): Query<TransitionCategoryEntity>

  fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T): Query<T>

  fun selectAllTransitionsWithCategoryId(): Query<SelectAllTransitionsWithCategoryId>

  fun <T : Any> selectAllTransitionsWithCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    shaderKind: String,
    isPro: Boolean,
    resources: Map<String, String>,
    categoryId: String,
  ) -> T): Query<T>

  fun insertCategory(categoryEntity: TransitionCategoryEntity)

  fun insertTransition(transitionEntity: TransitionEntity)

  fun insertCategoryTransitionCrossRef(crossRefEntity: CategoryTransitionCrossRefEntity)

  fun deleteAllCategoryData()
}
