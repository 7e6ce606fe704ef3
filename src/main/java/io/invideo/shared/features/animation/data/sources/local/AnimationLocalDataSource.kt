/*
 * Caches animation categories, their subcategories and their animations in the SQLDelight database
 * and reads them back as one nested tree. Writes replace the whole cache: the nested input is
 * flattened into entity rows plus two kinds of cross-reference rows. Reads run three queries as
 * flows and join their rows in memory into the same nested shape. All database work runs on the
 * disk dispatcher.
 */
package io.invideo.shared.features.animation.data.sources.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.AnimationCategoryEntity
import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.database.cache.AnimationSubCategoryEntity
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.CategorySubCatAnimationCrossRefEntity
import io.invideo.shared.database.cache.SubCategoryAnimationCrossRefEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

class AnimationLocalDataSource constructor(
  private val appDispatchers: AppDispatchers,
  private val cacheDatabase: CacheDatabase,
) {
  /**
   * Any previously cached category data is wiped, so the input must hold the complete set to keep.
   */
  suspend fun clearAndInsertAnimations(
    categoriesWithAnimations: Collection<CategoryWithAnimations>,
  ) {
    withContext(appDispatchers.disk) {
      // The transaction makes the delete and all inserts one unit, so a failure part way rolls the
      // whole replacement back.
      cacheDatabase.categoryAnimationsQueries.transaction {

        cacheDatabase.categoryAnimationsQueries.deleteAllCategoryData()

        val categories = categoriesWithAnimations.map { it.category }
        val subCategories = categoriesWithAnimations.flatMap { it.subCategories }
        val subCats = subCategories.map { it.subCategory }
        val animations = subCategories.flatMap { it.animations }
        // Each category gets one row per subcategory it holds. For example, a category c1 with
        // subcategories s1 and s2 gives (c1,s1) and (c1,s2).
        val catSubCatCrossRefs =
          categoriesWithAnimations.flatMap { catWithSubCat ->
            catWithSubCat.subCategories.map { subCatWithAnim ->
              CategorySubCatAnimationCrossRefEntity(
                categoryId = catWithSubCat.category.id,
                subCategoryId = subCatWithAnim.subCategory.id,
              )
            }
          }
        val subCatAnimationCrossRefs =
          subCategories.flatMap { subCat ->
            subCat.animations.map { anim ->
              SubCategoryAnimationCrossRefEntity(
                subCategoryId = subCat.subCategory.id,
                animationId = anim.id,
              )
            }
          }

        // The entity rows are inserted before the cross-reference rows that point to their ids.
        categories.forEach { cacheDatabase.categoryAnimationsQueries.insertCategory(it) }
        animations.forEach { cacheDatabase.categoryAnimationsQueries.insertAnimation(it) }
        subCats.forEach { cacheDatabase.categoryAnimationsQueries.insertSubCategory(it) }
        catSubCatCrossRefs.forEach {
          cacheDatabase.categoryAnimationsQueries.insertCategorySubCategoryCrossRef(it)
        }
        subCatAnimationCrossRefs.forEach {
          cacheDatabase.categoryAnimationsQueries.insertSubCategoryAnimationsCrossRef(it)
        }
      }
    }
  }

  /**
   * The joined list is emitted once all three queries have produced a result. It is emitted again
   * whenever any of them re-runs.
   */
  fun getAnimations(): Flow<List<CategoryWithAnimations>> {
    return combine(
      cacheDatabase.categoryAnimationsQueries.selectAllCategories()
        .asFlow()
        .mapToList(appDispatchers.disk),
      cacheDatabase.categoryAnimationsQueries.selectAllSubCategoriesWithCategoryID()
        .asFlow()
        .mapToList(appDispatchers.disk),
      cacheDatabase.categoryAnimationsQueries.selectAllAnimationsWithSubCategoryId()
        .asFlow()
        .mapToList(appDispatchers.disk),
    ) { categories, subCategories, animations ->

      val categoriesById = mutableMapOf<String, AnimationCategoryEntity>()
      categories.forEach { categoriesById[it.id] = it }

      // A LinkedHashMap keeps the animations of each subcategory in the order the query returned
      // them. Each row is rebuilt as an AnimationEntity without its subcategory id.
      val animationsBySubCatIds = mutableMapOf<String, MutableList<AnimationEntity>>()
      animations.forEach { anim ->
        animationsBySubCatIds.getOrPut(anim.subCategoryId, ::mutableListOf)
          .add(AnimationEntity(anim.id, anim.name, anim.thumbnailUrl, anim.type, anim.properties))
      }

      val subCatsByCatIds = mutableMapOf<String, MutableList<SubCategoryWithAnimations>>()
      // getValue throws if a subcategory has no animation rows, so every cached subcategory needs
      // at least one animation.
      subCategories.forEach { subCat ->
        subCatsByCatIds.getOrPut(subCat.categoryId, ::mutableListOf)
          .add(
            SubCategoryWithAnimations(
              subCategory = AnimationSubCategoryEntity(subCat.id, subCat.name),
              animations = animationsBySubCatIds.getValue(subCat.id),
            ),
          )
      }

      // Only categories that have subcategories appear, in order of their first subcategory row.
      // For example, rows (s1,c1), (s2,c1), (s3,c2) give c1 with [s1,s2], then c2 with [s3]. A
      // category id that is missing from the categories query makes getValue throw.
      subCatsByCatIds.map { (catId, subCats) ->
        CategoryWithAnimations(
          category = categoriesById.getValue(catId),
          subCategories = subCats,
        )
      }
    }
  }
}
