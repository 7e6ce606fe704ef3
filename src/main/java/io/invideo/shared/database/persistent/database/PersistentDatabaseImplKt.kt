/*
 * Puts the schema and a factory on PersistentDatabase::class, so callers can create the tables and
 * build a database while holding only the PersistentDatabase interface type.
 */
@file:JvmName("PersistentDatabaseImplKt")

package io.invideo.shared.database.persistent.database

import com.squareup.sqldelight.db.SqlDriver

import io.invideo.shared.database.persistent.DownloadedAssetEntity
import io.invideo.shared.database.persistent.PersistentDatabase

import kotlin.reflect.KClass

internal val KClass<PersistentDatabase>.schema: SqlDriver.Schema
  get() = PersistentDatabaseImpl.Schema

internal fun KClass<PersistentDatabase>.newInstance(driver: SqlDriver,
    DownloadedAssetEntityAdapter: DownloadedAssetEntity.Adapter): PersistentDatabase =
    PersistentDatabaseImpl(driver, DownloadedAssetEntityAdapter)
