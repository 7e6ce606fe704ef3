package io.invideo.shared.database

import com.squareup.sqldelight.Transacter
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Creates the database on first access and returns the same instance afterwards.
 */
internal class DatabaseSingletonDelegate<DB : Transacter>(private val createDb: (DatabaseDriverFactory) -> DB) :
        ReadOnlyProperty<DatabaseDriverFactory, DB> {

    /**
     * The database is created once per delegate instance. thisRef only supplies the factory for
     * that first creation.
     */
    private var instance: DB? = null

    override fun getValue(thisRef: DatabaseDriverFactory, property: KProperty<*>): DB {
        return instance ?: createDb(thisRef).also {
            instance = it
        }
    }
}
