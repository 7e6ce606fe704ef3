/*
 * SQLDelight driver callback for the cache database that turns on SQLite foreign key enforcement
 * on each connection as it is configured.
 */
package io.invideo.shared.database

import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

internal class CacheDBMigrationCallback(
    schema: SqlDriver.Schema
) : AndroidSqliteDriver.Callback(schema) {

    override fun onConfigure(db: SupportSQLiteDatabase) {
        db.setForeignKeyConstraintsEnabled(true)
    }
}
