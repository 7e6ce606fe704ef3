package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CategoryEffectsQueries : Transacter {
  fun insertCategory(category: CategoryEntity)

  fun insertEffect(effect: EffectEntity)

  fun insertCategoryEffectCrossRef(crossRef: CategoryEffectCrossRefEntity)

  /**
   * Run with the inserts in one transaction so readers never see the cache empty.
   */
  fun deleteAllCategoryData()

  fun selectAllCategories(): Query<CategoryEntity>

  fun <T : Any> selectAllCategories(mapper: (id: String, displayName: String?) -> T): Query<T>

  fun selectAllEffectsWithCategoryId(): Query<SelectAllEffectsWithCategoryId>

  /**
   * thumbnail comes as a map and managed as Boolean; the text columns may be null.
   */
  fun <T : Any> selectAllEffectsWithCategoryId(mapper: (
    effectId: String,
    name: String?,
    durationText: String?,
    type: String?,
    managed: Boolean,
    thumbnail: Map<String, String>,
    categoryId: String
  ) -> T): Query<T>
}
