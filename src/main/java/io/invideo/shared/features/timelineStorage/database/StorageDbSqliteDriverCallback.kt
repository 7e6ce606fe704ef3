package io.invideo.shared.features.timelineStorage.database

import androidx.sqlite.db.SupportSQLiteDatabase

import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

/**
 * SqlDriver Sqlite Database configuration callback.
 */
class StorageDbSqliteDriverCallback(
    private val schema: SqlDriver.Schema
) : AndroidSqliteDriver.Callback(schema) {

    /**
     * onConfigure runs before onCreate and onUpgrade, so foreign keys are already enforced while
     * tables are created or migrated.
     */
    override fun onConfigure(db: SupportSQLiteDatabase) {
        // Enforce foreign key constraints on every opened connection
        db.setForeignKeyConstraintsEnabled(true)
    }
}
