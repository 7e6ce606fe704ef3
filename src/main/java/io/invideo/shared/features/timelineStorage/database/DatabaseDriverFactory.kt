/*
 * Builds the SqlDelight driver for timeline storage. A Koin scope extension resolves the Context,
 * and the factory opens the named SQLite file with the generated schema and a callback that
 * enables foreign keys.
 */
package io.invideo.shared.features.timelineStorage.database

import android.content.Context

import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageDatabase

import org.koin.core.scope.Scope

fun Scope.createDatabaseDriverFactory(): DatabaseDriverFactory {
    // Keeps the application context rather than whatever Context the scope supplied.
    return DatabaseDriverFactory(get<Context>(Context::class).applicationContext)
}

class DatabaseDriverFactory(private val context: Context) {

    fun createStorageDbDriver(): SqlDriver {
        val schema = TimelineStorageDatabase.getSchema()
        return AndroidSqliteDriver(
            schema = schema,
            context = context,
            name = "timelinestorage.db",
            callback = StorageDbSqliteDriverCallback(schema)
        )
    }
}
