/*
 * Stores animation categories as a three-level tree of categories, subcategories and animations,
 * joined by two kinds of cross-reference rows. Each level and each link is inserted separately.
 * deleteAllCategoryData empties the tree. The select methods return flat rows that pair a child
 * with its parent's id.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import io.invideo.shared.database.AnimationPropertiesEntity

interface CategoryAnimationsQueries : Transacter {
  /**
   * The properties list is written through the propertiesAdapter in AnimationEntity.Adapter, which
   * turns it into one String column.
   */
  fun insertAnimation(animation: AnimationEntity)

  fun insertCategorySubCategoryCrossRef(crossRef: CategorySubCatAnimationCrossRefEntity)

  fun insertSubCategory(subCategory: AnimationSubCategoryEntity)

  fun insertCategory(category: AnimationCategoryEntity)

  fun insertSubCategoryAnimationsCrossRef(crossRef: SubCategoryAnimationCrossRefEntity)

  fun getAnimation(id: String): Query<AnimationEntity>

  fun <T : Any> getAnimation(id: String, mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    type: String,
    properties: List<AnimationPropertiesEntity>,
  ) -> T): Query<T>

  /**
   * Because this interface is a Transacter, callers can wrap this call and the following inserts
   * in one transaction, so a refresh either completes or rolls back as a whole.
   */
  fun deleteAllCategoryData()

  fun selectAllAnimationsWithSubCategoryId(): Query<SelectAllAnimationsWithSubCategoryId>

  /**
   * Each row holds an animation's columns followed by the subCategoryId it is linked to.
   */
  fun <T : Any> selectAllAnimationsWithSubCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    type: String,
    properties: List<AnimationPropertiesEntity>,
    subCategoryId: String,
  ) -> T): Query<T>

  fun selectAllSubCategoriesWithCategoryID(): Query<SelectAllSubCategoriesWithCategoryID>

  /**
   * Each row holds a subcategory together with the categoryId of its parent.
   */
  fun <T : Any> selectAllSubCategoriesWithCategoryID(mapper: (id: String, name: String,
      categoryId: String) -> T): Query<T>

  fun selectAllCategories(): Query<AnimationCategoryEntity>

  fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T):
      Query<T>
}
