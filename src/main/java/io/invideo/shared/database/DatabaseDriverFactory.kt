/*
 * Builds the SQLDelight Android drivers for two database files, cache.db and persistent.db, from
 * one Context. Only the cache driver wraps the framework open helper, so a version mismatch wipes
 * that file.
 */
package io.invideo.shared.database

import android.content.Context
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.persistent.PersistentDatabase

class DatabaseDriverFactory(private val context: Context) {
    /**
     * The schema's Long version is narrowed to Int and handed to the destructive factory, which
     * compares it with the file header before the first open.
     */
    fun createCacheDbDriver(): SqlDriver {
        val schema = CacheDatabase.Schema

        return AndroidSqliteDriver(
            schema = schema,
            context = context,
            name = "cache.db",
            factory = DestructiveOpenHelperFactory(
                databaseVersion = schema.version.toInt(),
                delegate = FrameworkSQLiteOpenHelperFactory()
            ),
            callback = CacheDBMigrationCallback(schema)
        )
    }

    fun createPersistentDbDriver(): SqlDriver {
        val schema = PersistentDatabase.Schema

        return AndroidSqliteDriver(
            schema = schema,
            context = context,
            name = "persistent.db",
            callback = PersistentDbSqliteDriverCallback(schema)
        )
    }
}
