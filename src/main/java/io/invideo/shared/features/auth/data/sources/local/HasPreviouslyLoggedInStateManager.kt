package io.invideo.shared.features.auth.data.sources.local

/**
 * Holds the hasPreviouslyLoggedIn state that AuthLocalDataSource keeps across logouts.
 */
class HasPreviouslyLoggedInStateManager {

    suspend fun getHasPreviouslyLoggedIn(): Boolean {
        TODO("Not yet implemented")
    }

    suspend fun markHasPreviouslyLoggedIn() {
        TODO("Not yet implemented")
    }
}
