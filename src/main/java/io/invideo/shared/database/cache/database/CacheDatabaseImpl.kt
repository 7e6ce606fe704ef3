/*
 * Implements the cache database on top of a SqlDriver. The class wires one query object per entity
 * group to a shared driver and transacter, and its nested Schema object creates every table in one
 * pass. Callers build an instance from a driver plus four column adapters, then reach rows through
 * the query properties. Each query object receives this instance, so transactions opened through
 * it cover statements run by any of them. Schema's create is meant to run once against an empty
 * database before queries are used, because none of its CREATE TABLE statements has an IF NOT
 * EXISTS guard.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.EffectEntity
import io.invideo.shared.database.cache.TemplateEntity
import io.invideo.shared.database.cache.TransitionEntity

/**
 * The four adapters are kept as internal fields, so any query object holding this instance can
 * reach them. The driver itself is only passed on to TransacterImpl and to each query object.
 */
internal class CacheDatabaseImpl(
  driver: SqlDriver,
  internal val animationEntityAdapter: AnimationEntity.Adapter,
  internal val effectEntityAdapter: EffectEntity.Adapter,
  internal val templateEntityAdapter: TemplateEntity.Adapter,
  internal val transitionEntityAdapter: TransitionEntity.Adapter,
) : TransacterImpl(driver), CacheDatabase {
  /**
   * Every query object is built eagerly at construction from the same driver, with this instance
   * as its transacter. So all of them share the driver and take part in transactions started on
   * this database.
   */
  override val appleMusicEntityQueries: AppleMusicEntityQueriesImpl = AppleMusicEntityQueriesImpl(this, driver)

  override val audioCategoriesEntityQueries: AudioCategoriesEntityQueriesImpl =
      AudioCategoriesEntityQueriesImpl(this, driver)

  override val categoryAnimationsQueries: CategoryAnimationsQueriesImpl =
      CategoryAnimationsQueriesImpl(this, driver)

  override val categoryEffectsQueries: CategoryEffectsQueriesImpl =
      CategoryEffectsQueriesImpl(this, driver)

  override val categoryFiltersQueries: CategoryFiltersQueriesImpl =
      CategoryFiltersQueriesImpl(this, driver)

  override val categoryTemplatesQueries: CategoryTemplatesQueriesImpl =
      CategoryTemplatesQueriesImpl(this, driver)

  override val categoryTransitionsQueries: CategoryTransitionsQueriesImpl =
      CategoryTransitionsQueriesImpl(this, driver)

  override val colorEntityQueries: ColorEntityQueriesImpl =
      ColorEntityQueriesImpl(this, driver)

  override val fontEntityQueries: FontEntityQueriesImpl =
      FontEntityQueriesImpl(this, driver)

  override val gradientEntityQueries: GradientEntityQueriesImpl =
      GradientEntityQueriesImpl(this, driver)

  override val inVideoAudioListEntityQueries: InVideoAudioListEntityQueriesImpl =
      InVideoAudioListEntityQueriesImpl(this, driver)

  override val keyValueEntityQueries: KeyValueEntityQueriesImpl =
      KeyValueEntityQueriesImpl(this, driver)

  override val maskEntityQueries: MaskEntityQueriesImpl =
      MaskEntityQueriesImpl(this, driver)

  override val patternEntityQueries: PatternEntityQueriesImpl =
      PatternEntityQueriesImpl(this, driver)

  override val stickersEntityQueries: StickersEntityQueriesImpl =
      StickersEntityQueriesImpl(this, driver)

  override val subscriptionsListEntityQueries: SubscriptionsListEntityQueriesImpl =
      SubscriptionsListEntityQueriesImpl(this, driver)
  
  public object Schema : SqlDriver.Schema {
    // Version number reported for this schema. Driver helpers compare it with the version recorded
    // in an existing database to choose between create and migrate.
    override val version: Int
      get() = 6
  
    // Executes each statement directly, with no statement-cache identifier (null) and no bound
    // parameters (0). Each category and item table is created before the cross-reference table
    // that names it.
    override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE AnimationCategoryEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE AnimationSubCategoryEntity(
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE AnimationEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    thumbnailUrl TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    properties TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CategorySubCatAnimationCrossRefEntity (
          |    categoryId TEXT NOT NULL,
          |    subCategoryId TEXT NOT NULL,
          |    PRIMARY KEY(categoryId, subCategoryId),
          |    FOREIGN KEY(categoryId) REFERENCES AnimationCategoryEntity(id),
          |    FOREIGN KEY(subCategoryId) REFERENCES AnimationSubCategoryEntity(id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE SubCategoryAnimationCrossRefEntity (
          |    subCategoryId TEXT NOT NULL,
          |    animationId TEXT NOT NULL,
          |    PRIMARY KEY(subCategoryId, animationId),
          |    FOREIGN KEY(subCategoryId) REFERENCES AnimationSubCategoryEntity(id),
          |    FOREIGN KEY(animationId) REFERENCES AnimationEntity(id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CategoryEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // SQLite has no boolean storage class, so isPro is kept as an integer column.
      driver.execute(null, """
          |CREATE TABLE EffectEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    thumbnailUrl TEXT NOT NULL,
          |    effectKind TEXT NOT NULL,
          |    isPro INTEGER NOT NULL,
          |    resources TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CategoryEffectCrossRefEntity (
          |    categoryId TEXT NOT NULL,
          |    effectId TEXT NOT NULL,
          |    PRIMARY KEY(categoryId, effectId),
          |    FOREIGN KEY(categoryId) REFERENCES CategoryEntity(id),
          |    FOREIGN KEY(effectId) REFERENCES EffectEntity(id)
          |)
          """.trimMargin(), 0)
      // Stores one value per text key. InVideoAudioListEntity, Subscriptions, AudioCategories and
      // KeyValueEntity below have the same two-column shape.
      driver.execute(null, """
          |CREATE TABLE StickersEntity (
          |    key TEXT PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE TransitionCategoryEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE TransitionEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    thumbnailUrl TEXT NOT NULL,
          |    shaderKind TEXT NOT NULL,
          |    isPro INTEGER NOT NULL,
          |    resources TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CategoryTransitionCrossRefEntity (
          |    categoryId TEXT NOT NULL,
          |    transitionId TEXT NOT NULL,
          |    PRIMARY KEY(categoryId, transitionId),
          |    FOREIGN KEY(categoryId) REFERENCES TransitionCategoryEntity(id),
          |    FOREIGN KEY(transitionId) REFERENCES TransitionEntity(id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE FontCategoryEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // familyPreviewUrl is the only column here that may hold NULL. An insert that omits it gets
      // the declared default, while an explicit NULL is kept. Font rows also carry their own
      // categoryId, separate from the CategoryFontCrossRefEntity link table.
      driver.execute(null, """
          |CREATE TABLE FontEntity (
          |    id TEXT PRIMARY KEY,
          |    path TEXT NOT NULL,
          |    family TEXT NOT NULL,
          |    familyPreviewUrl TEXT DEFAULT '',
          |    categoryId TEXT NOT NULL,
          |    subFamily TEXT NOT NULL,
          |    isPro INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Unlike the other cross-reference tables, this one declares no foreign keys, so a pair may
      // name a font or category id that has no row.
      driver.execute(null, """
          |CREATE TABLE CategoryFontCrossRefEntity (
          |    categoryId TEXT NOT NULL,
          |    fontId TEXT NOT NULL,
          |    PRIMARY KEY(categoryId, fontId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ColorEntity (
          |    id TEXT PRIMARY KEY,
          |    baseColor TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ColorVariantEntity (
          |    id TEXT PRIMARY KEY,
          |    color TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ColorCrossRefEntity (
          |    colorId TEXT NOT NULL,
          |    variantId TEXT NOT NULL,
          |    PRIMARY KEY(colorId, variantId),
          |    FOREIGN KEY(colorId) REFERENCES ColorEntity(id),
          |    FOREIGN KEY(variantId) REFERENCES ColorVariantEntity(id)
          |)
          """.trimMargin(), 0)
      // durationInMillis has no NOT NULL constraint, so a track may be stored without a duration.
      driver.execute(null, """
          |CREATE TABLE AppleMusicEntity (
          | id TEXT PRIMARY KEY,
          | artist TEXT NOT NULL,
          | durationInMillis INTEGER,
          | name TEXT NOT NULL,
          | coverPhotoUrl TEXT NOT NULL,
          | previewUrl TEXT NOT NULL,
          | trackViewUrl TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE InVideoAudioListEntity (
          |    key TEXT PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE MaskEntity (
          |    maskId TEXT PRIMARY KEY,
          |    maskName TEXT NOT NULL,
          |    thumbnailUrl TEXT NOT NULL,
          |    maskImgUrl TEXT NOT NULL,
          |    isPro INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE GradientEntity (
          |    id TEXT PRIMARY KEY,
          |    startColor TEXT NOT NULL,
          |    endColor TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // These two tables are named without the Entity suffix, so any SQL that refers to them must
      // use exactly Subscriptions and AudioCategories.
      driver.execute(null, """
          |CREATE TABLE Subscriptions (
          |    key TEXT PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE AudioCategories (
          |    key TEXT PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE FilterCategoryEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE FilterEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    thumbnailUrl TEXT NOT NULL,
          |    isPro INTEGER NOT NULL,
          |    lutImgUrl TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CategoryFilterCrossRefEntity (
          |    categoryId TEXT NOT NULL,
          |    filterId TEXT NOT NULL,
          |    PRIMARY KEY(categoryId, filterId),
          |    FOREIGN KEY(categoryId) REFERENCES FilterCategoryEntity(id),
          |    FOREIGN KEY(filterId) REFERENCES FilterEntity(id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE PatternEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    thumbnailUrl TEXT NOT NULL,
          |    imageUrl TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // value may be NULL here, unlike in the other key/value tables, so a key can exist with no
      // value.
      driver.execute(null, """
          |CREATE TABLE KeyValueEntity (
          |    key TEXT PRIMARY KEY,
          |    value TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE TemplateCategoryEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // version is a column of each template row and is separate from the schema version reported
      // above.
      driver.execute(null, """
          |CREATE TABLE TemplateEntity (
          |    id TEXT PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    meta TEXT NOT NULL,
          |    version INTEGER NOT NULL,
          |    defaultDimension TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // The preview and full cross-reference tables have the same shape. A category/template pair
      // can appear in either, both or neither, each table with its own composite key.
      driver.execute(null, """
          |CREATE TABLE CategoryTemplatePreviewCrossRefEntity (
          |    categoryId TEXT NOT NULL,
          |    templateId TEXT NOT NULL,
          |    PRIMARY KEY(categoryId, templateId),
          |    FOREIGN KEY(categoryId) REFERENCES TemplateCategoryEntity(id),
          |    FOREIGN KEY(templateId) REFERENCES TemplateEntity(id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CategoryTemplateFullCrossRefEntity (
          |    categoryId TEXT NOT NULL,
          |    templateId TEXT NOT NULL,
          |    PRIMARY KEY(categoryId, templateId),
          |    FOREIGN KEY(categoryId) REFERENCES TemplateCategoryEntity(id),
          |    FOREIGN KEY(templateId) REFERENCES TemplateEntity(id)
          |)
          """.trimMargin(), 0)
    }
  
    // Runs no statements for any oldVersion/newVersion pair, so existing tables keep whatever
    // shape they had when they were created.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ) {
    }
  }
}
