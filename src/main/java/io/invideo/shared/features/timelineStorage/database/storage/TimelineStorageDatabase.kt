/*
 * Entry point to the timeline storage database, exposing query objects for both tables. The
 * companion builds an instance from a driver and the project adapters, and also supplies the
 * schema the driver factory uses.
 */
package io.invideo.shared.features.timelineStorage.database.storage

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

import io.invideo.shared.features.timelineStorage.database.storage.timelineStorage.newInstance
import io.invideo.shared.features.timelineStorage.database.storage.timelineStorage.schema

interface TimelineStorageDatabase : Transacter {
    val projectEntityQueries: ProjectEntityQueries
    val timelineStorageEntityQueries: TimelineStorageEntityQueries

    companion object {
        /**
         * Requires the adapter for the project table's String-backed thumbnail and metadata
         * columns.
         */
        operator fun invoke(
            driver: SqlDriver,
            ProjectEntityAdapter: ProjectEntity.Adapter
        ): TimelineStorageDatabase = TimelineStorageDatabase::class.newInstance(
            driver,
            ProjectEntityAdapter
        )

        fun getSchema(): SqlDriver.Schema = TimelineStorageDatabase::class.schema
    }
}
