/*
 * Adds schema and factory extensions on KClass<CacheDatabase>, so callers can write
 * CacheDatabase::class.schema and CacheDatabase::class.newInstance(...) without naming the
 * internal implementation.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.db.SqlDriver
import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.EffectEntity
import io.invideo.shared.database.cache.TemplateEntity
import io.invideo.shared.database.cache.TransitionEntity
import kotlin.reflect.KClass

internal val KClass<CacheDatabase>.schema: SqlDriver.Schema
  get() = CacheDatabaseImpl.Schema

/**
 * Passes the driver and adapters to the constructor in the same order, creating a new instance on
 * each call.
 */
internal fun KClass<CacheDatabase>.newInstance(
  driver: SqlDriver,
  AnimationEntityAdapter: AnimationEntity.Adapter,
  EffectEntityAdapter: EffectEntity.Adapter,
  TemplateEntityAdapter: TemplateEntity.Adapter,
  TransitionEntityAdapter: TransitionEntity.Adapter,
): CacheDatabase = CacheDatabaseImpl(driver, AnimationEntityAdapter, EffectEntityAdapter,
    TemplateEntityAdapter, TransitionEntityAdapter)
