/*
 * Android driver callback that hands the schema to its parent and enables foreign key enforcement
 * while each connection is configured.
 */
package io.invideo.shared.database

import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

class PersistentDbSqliteDriverCallback(
    private val schema: SqlDriver.Schema
) : AndroidSqliteDriver.Callback(schema) {
    override fun onConfigure(db: SupportSQLiteDatabase) {
        db.setForeignKeyConstraintsEnabled(true)
    }
}
