/*
 * Caches media graphics catalogs (masks, effects, filters and transitions) in the SQLDelight cache
 * database and reads them back as reactive streams. Each writer runs on the disk dispatcher. The
 * category-based writers flatten their nested input into category rows, item rows and
 * cross-reference rows, then replace all existing data inside one transaction. Each reader
 * combines a category query with an items-with-category-id query, regroups the items under their
 * categories, and emits again whenever either query's tables change. Adjustment, defocus and grain
 * balances are not stored; they come straight from presentation-level functions.
 */
package io.invideo.shared.features.mediaGfx.data.sources.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.CategoryEffectCrossRefEntity
import io.invideo.shared.database.cache.CategoryFilterCrossRefEntity
import io.invideo.shared.database.cache.CategoryTransitionCrossRefEntity
import io.invideo.shared.database.cache.EffectEntity
import io.invideo.shared.database.cache.FilterEntity
import io.invideo.shared.database.cache.MaskEntity
import io.invideo.shared.database.cache.TransitionEntity
import io.invideo.shared.features.mediaGfx.presentation.getAdjustments
import io.invideo.shared.features.mediaGfx.presentation.getDefocus
import io.invideo.shared.features.mediaGfx.presentation.getGrains
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

class MediaGfxLocalDataSource(
  private val appDispatchers: AppDispatchers,
  private val cacheDatabase: CacheDatabase
) {

  /**
   * Masks
   */

  suspend fun clearMaskData() = withContext(appDispatchers.disk) {
    cacheDatabase.maskEntityQueries.clear()
  }

  suspend fun addMasks(masks: Collection<MaskEntity>) = withContext(appDispatchers.disk) {
    // Wrapping the inserts in one transaction commits them together, so a failure part way rolls
    // back the whole batch; an empty collection inserts nothing.
    cacheDatabase.maskEntityQueries.transaction {
      masks.forEach { mask -> cacheDatabase.maskEntityQueries.insert(mask) }
    }
  }

  /**
   * Emits the whole mask table, then emits again each time the mask queries report a change.
   */
  fun getMasks(): Flow<List<MaskEntity>> =
    cacheDatabase.maskEntityQueries.selectAll()
      .asFlow()
      .mapToList()

  /**
   * Effects
   */

  suspend fun clearAndInsertEffects(categoriesWithEffects: Collection<CategoryWithEffects>) =
    withContext(appDispatchers.disk) {
      // Input is flattened before the transaction opens, so the database lock is held only for the
      // writes themselves.
      val categoryEffectQueries = cacheDatabase.categoryEffectsQueries

      val categoryEntities = categoriesWithEffects.map { it.category }
      val effectEntities =
        categoriesWithEffects.flatMap { it.effects }
      // Builds one cross-ref per category and effect pair. For example, A with [e1, e2] and B with
      // [e2] gives 2 category rows, 3 effect rows (e2 appears twice) and 3 cross-refs.
      val crossRefEntities = categoriesWithEffects.flatMap { categoryWithEffects ->
        val categoryId = categoryWithEffects.category.id
        categoryWithEffects.effects.map { effect ->
          CategoryEffectCrossRefEntity(categoryId, effect.id)
        }
      }

      // Delete and inserts share one transaction, so the old catalog stays intact if any insert
      // fails. Categories and effects are inserted before the cross-refs that point at them.
      categoryEffectQueries.transaction {
        categoryEffectQueries.deleteAllCategoryData()
        categoryEntities.forEach(categoryEffectQueries::insertCategory)
        effectEntities.forEach(categoryEffectQueries::insertEffect)
        crossRefEntities.forEach(categoryEffectQueries::insertCategoryEffectCrossRef)
      }
    }

  fun getEffects(): Flow<List<CategoryWithEffects>> = with(cacheDatabase.categoryEffectsQueries) {
    // Combine waits for a first list from both queries, then rebuilds the grouping from the latest
    // pair whenever either query emits again.
    combine(
      selectAllCategories().asFlow().mapToList(appDispatchers.disk),
      selectAllEffectsWithCategoryId().asFlow().mapToList(appDispatchers.disk),
    ) { categoriesWithIds, effectsWithIds ->
      val effects = effectsWithIds.asSequence()
      // Each category rescans the whole joined row sequence, so the cost grows as categories times
      // rows. A category with no matching rows gets an empty list, and each list keeps the query's
      // row order.
      categoriesWithIds.map { category ->
        val categoryEffects = effects
          .filter { it.categoryId == category.id }
          .map {
            // Rebuilds a plain EffectEntity from the joined row, dropping its categoryId column.
            EffectEntity(
              it.id,
              it.name,
              it.thumbnailUrl,
              it.effectKind,
              it.isPro,
              it.resources
            )
          }.toList()
        CategoryWithEffects(category, categoryEffects)
      }
    }
  }

  /**
   * Filters
   */

  suspend fun clearAndInsertFilters(categoriesWithFilters: Collection<CategoryWithFilters>) =
    withContext(appDispatchers.disk) {
      val filterCategoryQueries = cacheDatabase.categoryFiltersQueries

      val categoryEntities = categoriesWithFilters.map { it.category }
      val filterEntities =
        categoriesWithFilters.flatMap { it.filters }
      val crossRefEntities = categoriesWithFilters.flatMap { categoryWithFilters ->
        val categoryId = categoryWithFilters.category.id
        categoryWithFilters.filters.map { filter ->
          CategoryFilterCrossRefEntity(categoryId, filter.id)
        }
      }

      // Same replace-all order as effects: clear, then categories, filters and cross-refs, all
      // rolled back together on failure.
      filterCategoryQueries.transaction {
        filterCategoryQueries.deleteAllCategoryData()
        categoryEntities.forEach(filterCategoryQueries::insertCategory)
        filterEntities.forEach(filterCategoryQueries::insertFilter)
        crossRefEntities.forEach(filterCategoryQueries::insertCategoryFiltersCrossRef)
      }
    }

  fun getFilters(): Flow<List<CategoryWithFilters>> = with(cacheDatabase.categoryFiltersQueries) {
    combine(
      selectAllCategories().asFlow().mapToList(appDispatchers.disk),
      selectAllFiltersWithCategoryId().asFlow().mapToList(appDispatchers.disk),
    ) { categoriesWithIds, filtersWithIds ->
      val filters = filtersWithIds.asSequence()
      // Grouping works as for effects: each filter row lands under every category whose id matches
      // its categoryId, and unmatched categories get empty lists.
      categoriesWithIds.map { category ->
        val categoryFilters = filters
          .filter { it.categoryId == category.id }
          .map {
            // Copies the joined row into a FilterEntity and keeps its lutImgUrl.
            FilterEntity(
              it.id,
              it.name,
              it.thumbnailUrl,
              it.isPro,
              it.lutImgUrl
            )
          }.toList()
        CategoryWithFilters(category, categoryFilters)
      }
    }
  }

  /**
   * Balances do not touch the database; each call returns whatever getAdjustments produces.
   */
  fun getAdjustmentBalance(): List<TuneBalance<AdjustmentBalance>> = getAdjustments()

  /**
   * Returns getDefocus directly, with no caching or dispatcher switch.
   */
  fun getDefocusBalance(): List<TuneBalance<DefocusBalance>> = getDefocus()

  /**
   * Returns getGrains directly, with no caching or dispatcher switch.
   */
  fun getGrainBalance(): List<TuneBalance<GrainBalance>> = getGrains()

  /**
   * Transitions
   */

  suspend fun clearAndInsertTransitions(categoriesWithTransitions: List<CategoryWithTransitions>) =
    withContext(appDispatchers.disk) {
      val categoryTransitionQueries = cacheDatabase.categoryTransitionsQueries

      val categoryEntities = categoriesWithTransitions.map { it.category }
      val transitionEntities =
        categoriesWithTransitions.flatMap { it.transitions }
      // One cross-ref per category and transition pair; a transition listed under several
      // categories is also repeated in transitionEntities.
      val crossRefEntities = categoriesWithTransitions.flatMap { categoryWithTransitions ->
        val categoryId = categoryWithTransitions.category.id
        categoryWithTransitions.transitions.map { transition ->
          CategoryTransitionCrossRefEntity(categoryId, transition.id)
        }
      }

      // Replace-all order as above: clear, then categories, transitions and cross-refs in one
      // transaction.
      categoryTransitionQueries.transaction {
        categoryTransitionQueries.deleteAllCategoryData()
        categoryEntities.forEach(categoryTransitionQueries::insertCategory)
        transitionEntities.forEach(categoryTransitionQueries::insertTransition)
        crossRefEntities.forEach(categoryTransitionQueries::insertCategoryTransitionCrossRef)
      }
    }

  fun getTransitions(): Flow<List<CategoryWithTransitions>> =
    with(cacheDatabase.categoryTransitionsQueries) {
      combine(
        selectAllCategories().asFlow().mapToList(appDispatchers.disk),
        selectAllTransitionsWithCategoryId().asFlow().mapToList(appDispatchers.disk),
      ) { categoriesWithIds, transitionsWithIds ->
        val transitions = transitionsWithIds.asSequence()
        // Regroups transition rows by categoryId exactly as the effect and filter readers do.
        categoriesWithIds.map { category ->
          val categoryTransitions = transitions
            .filter { it.categoryId == category.id }
            .map {
              // Keeps shaderKind and resources from the joined row and drops categoryId.
              TransitionEntity(
                it.id,
                it.name,
                it.thumbnailUrl,
                it.shaderKind,
                it.isPro,
                it.resources
              )
            }.toList()
          CategoryWithTransitions(category, categoryTransitions)
        }
      }
    }

}
