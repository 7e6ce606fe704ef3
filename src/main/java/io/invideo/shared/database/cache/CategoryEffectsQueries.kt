/*
 * Stores effect categories and effects as two levels joined by CategoryEffectCrossRefEntity rows.
 * deleteAllCategoryData clears all of them. The selects return the categories and the effect rows,
 * each tagged with a category id.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CategoryEffectsQueries : Transacter {
  fun insertCategory(category: CategoryEntity)

  fun insertEffect(effect: EffectEntity)

  fun insertCategoryEffectCrossRef(crossRef: CategoryEffectCrossRefEntity)

  fun deleteAllCategoryData()

  fun selectAllCategories(): Query<CategoryEntity>

  fun <T : Any> selectAllCategories(mapper:
      (id: String, name: String) -> T): Query<T>

  fun selectAllEffectsWithCategoryId(): Query<SelectAllEffectsWithCategoryId>

  /**
   * Each row carries every effect column plus the categoryId of one linked category; resources
   * already arrives as a Map<String, String>.
   */
  fun <T : Any> selectAllEffectsWithCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    effectKind: String,
    isPro: Boolean,
    resources: Map<String, String>,
    categoryId: String
  ) -> T): Query<T>
}
