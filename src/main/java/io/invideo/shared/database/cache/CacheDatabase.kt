/*
 * Gathers the query interfaces for every cache table behind one Transacter, so work across several
 * tables can run in one transaction. Callers build it through the invoke operator, passing a
 * driver and the adapters for the animation, effect, template and transition tables. Schema
 * exposes the table definitions as a SqlDriver.Schema, which SQLDelight uses to create or migrate
 * the database.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import io.invideo.shared.database.cache.database.newInstance
import io.invideo.shared.database.cache.database.schema

interface CacheDatabase : Transacter {
  val gradientEntityQueries: GradientEntityQueries

  val colorEntityQueries: ColorEntityQueries

  val patternEntityQueries: PatternEntityQueries

  val maskEntityQueries: MaskEntityQueries

  val fontEntityQueries: FontEntityQueries

  val subscriptionsListEntityQueries: SubscriptionsListEntityQueries

  val stickersEntityQueries: StickersEntityQueries

  val appleMusicEntityQueries: AppleMusicEntityQueries

  val inVideoAudioListEntityQueries: InVideoAudioListEntityQueries

  val audioCategoriesEntityQueries: AudioCategoriesEntityQueries

  val keyValueEntityQueries: KeyValueEntityQueries

  val categoryAnimationsQueries: CategoryAnimationsQueries

  val categoryEffectsQueries: CategoryEffectsQueries

  val categoryFiltersQueries: CategoryFiltersQueries

  val categoryTemplatesQueries: CategoryTemplatesQueries

  val categoryTransitionsQueries: CategoryTransitionsQueries

  companion object {
    /**
     * Lets callers write CacheDatabase(driver, ...) as if calling a constructor; the work is
     * handed to the newInstance extension on the class, with the adapters in the same order.
     */
    operator fun invoke(
      driver: SqlDriver,
      AnimationEntityAdapter: AnimationEntity.Adapter,
      EffectEntityAdapter: EffectEntity.Adapter,
      TemplateEntityAdapter: TemplateEntity.Adapter,
      TransitionEntityAdapter: TransitionEntity.Adapter,
    ): CacheDatabase {
      return CacheDatabase::class.newInstance(driver,
          AnimationEntityAdapter,
          EffectEntityAdapter,
          TemplateEntityAdapter,
          TransitionEntityAdapter)
    }

    /**
     * This is a getter, so each read evaluates CacheDatabase::class.schema again instead of
     * returning a stored value.
     */
    val Schema: SqlDriver.Schema
      get() = CacheDatabase::class.schema
  }
}
