/*
 * Reads and sets a single persisted flag in the key-value table. get treats the row as set only
 * when its stored string equals "true", and mark writes that row when get reports false.
 */
package io.invideo.shared.features.auth.data.sources.local

import io.invideo.shared.database.persistent.KeyValueEntity
import io.invideo.shared.database.persistent.PersistentDatabase

/**
 * Holds the hasPreviouslyLoggedIn state that AuthLocalDataSource keeps across logouts, in the
 * persistent database's key-value table.
 */
class HasPreviouslyLoggedInStateManager(
    private val persistentDatabase: PersistentDatabase,
) {

    suspend fun getHasPreviouslyLoggedIn(): Boolean {
        return persistentDatabase.keyValueEntityQueries
            .selectEntryById(HAS_PREVIOUSLY_LOGGED_IN_PREF_KEY)
            .executeAsOneOrNull()?.value_ == true.toString()
    }

    suspend fun markHasPreviouslyLoggedIn() {
        // Checking first means repeat calls make no further insert.
        if (!getHasPreviouslyLoggedIn()) {
            persistentDatabase.keyValueEntityQueries.insert(
                KeyValueEntity(HAS_PREVIOUSLY_LOGGED_IN_PREF_KEY, true.toString())
            )
        }
    }
}
