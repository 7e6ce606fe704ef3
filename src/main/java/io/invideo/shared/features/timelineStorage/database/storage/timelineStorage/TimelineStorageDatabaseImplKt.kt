/*
 * Lets callers get the schema and build the database through TimelineStorageDatabase::class, as in
 * TimelineStorageDatabase::class.newInstance(driver, adapter), without naming the internal
 * implementation class.
 */
@file:JvmName("TimelineStorageDatabaseImplKt")

package io.invideo.shared.features.timelineStorage.database.storage.timelineStorage

import com.squareup.sqldelight.db.SqlDriver
import io.invideo.shared.features.timelineStorage.database.storage.ProjectEntity
import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageDatabase
import kotlin.reflect.KClass

public val KClass<TimelineStorageDatabase>.schema: SqlDriver.Schema
  get() = TimelineStorageDatabaseImpl.Schema

public fun KClass<TimelineStorageDatabase>.newInstance(driver: SqlDriver,
    ProjectEntityAdapter: ProjectEntity.Adapter): TimelineStorageDatabase =
    TimelineStorageDatabaseImpl(driver, ProjectEntityAdapter)
