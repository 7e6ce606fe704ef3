/*
 * Persists the session's auth token and user info in preferences. Whenever the stored token
 * changes, it drops the bearer tokens cached by both HTTP clients and the stored partner token, so
 * later requests reload them. saveAuthEntity validates the token, stores it, then stores the user,
 * in that order; logoutUser removes the token, then the user. A separate manager holds the
 * previously-logged-in flag.
 */
package io.invideo.shared.features.auth.data.sources.local

import io.invideo.jwtdecode.JwtDecode
import io.invideo.networking.data.JwtPayload
import io.invideo.shared.features.auth.SessionManager
import io.invideo.shared.features.epidemicAPI.client.AuthWithModifiedHeader
import io.invideo.shared.features.epidemicAPI.data.EpidemicCredentialsPreferences
import io.invideo.shared.libs.session.CredentialsPreferences
import io.invideo.shared.libs.session.UserInfoEntity
import io.invideo.shared.libs.session.UserInfoPreferences
import io.ktor.client.HttpClient
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.plugin
import kotlinx.coroutines.flow.Flow

const val HAS_PREVIOUSLY_LOGGED_IN_PREF_KEY = "hasPreviouslyLoggedIn"

/**
 * Local data source for managing users authentication/session based info
 * NOTE: logging out leaves the hasPreviouslyLoggedIn state intact
 */
class AuthLocalDataSource(
    private val credentialsPreferences: CredentialsPreferences,
    private val userInfoPreferences: UserInfoPreferences,
    private val hasPreviouslyLoggedInStateManager: HasPreviouslyLoggedInStateManager,
    private val httpClient: HttpClient,
    private val epidemicCredentialsPreferences: EpidemicCredentialsPreferences,
    private val epidemicClient: HttpClient,
) {
    suspend fun saveAuthEntity(authEntity: AuthEntity) {
        // Runs before any write, so if decoding throws, neither the token nor the user is stored.
        validateToken(authEntity.token)
        saveToken(authEntity.token)
        saveUser(authEntity.userInfo)
    }

    private fun validateToken(token: String) {
        // Decoding parses the token; the decoded result itself isn't needed
        JwtDecode(token, JwtPayload.serializer())
    }

    private suspend fun saveToken(token: String) {
        credentialsPreferences.setAuthToken(token)
        // Clearing happens after the new token is written, so a reload picks up the new one.
        clearClientToken()
    }

    private suspend fun saveUser(userInfoEntity: UserInfoEntity) {
        userInfoPreferences.setUserInfo(userInfoEntity)
    }

    private suspend fun removeUser() {
        userInfoPreferences.removeUserInfo()
    }

    private suspend fun removeToken() {
        credentialsPreferences.removeAuthToken()
        clearClientToken()
    }

    /**
     * The HTTP clients keep the bearer tokens they loaded first; dropping them (and the stored partner token, which
     * belongs to the account) makes the next requests load the current account's.
     */
    private suspend fun clearClientToken() {
        httpClient.plugin(Auth).providers.filterIsInstance<BearerAuthProvider>().forEach { it.clearToken() }
        epidemicCredentialsPreferences.removeUserToken()
        epidemicClient.plugin(AuthWithModifiedHeader).clearToken()
    }

    suspend fun updateFullName(fullName: String) {
        // With no stored user this does nothing; otherwise only fullName changes and the rest is
        // saved again.
        val userInfo = getUser()
        userInfo?.let { user ->
            saveUser(
                user.copy(fullName = fullName)
            )
        }
    }

    suspend fun getUser(): UserInfoEntity? = userInfoPreferences.getUserInfo()

    suspend fun migrateJWT() {
        // Moves a token held by SessionManager into credentialsPreferences and deletes the
        // original only after the copy; without one, nothing happens.
        SessionManager.getAuthToken()?.let {
            credentialsPreferences.setAuthToken(it)
            SessionManager.deleteToken()
        }
    }

    /**
     * A missing, empty or whitespace-only token counts as logged out.
     */
    suspend fun isLoggedIn(): Boolean = !credentialsPreferences.getAuthToken().isNullOrBlank()

    /**
     * Hands out the preferences' token flow as is, with no mapping or filtering.
     */
    fun observeAuthToken(): Flow<String?> = credentialsPreferences.getAuthTokenFlowable()

    suspend fun logoutUser() {
        // The token goes first, so client tokens are cleared before the user record is deleted.
        removeToken()
        removeUser()
    }

    suspend fun markHasPreviouslyLoggedIn() {
       hasPreviouslyLoggedInStateManager.markHasPreviouslyLoggedIn()
    }

    suspend fun getHasPreviouslyLoggedIn(): Boolean {
        return hasPreviouslyLoggedInStateManager.getHasPreviouslyLoggedIn()
    }
}
