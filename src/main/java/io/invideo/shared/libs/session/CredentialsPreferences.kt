/*
 * Keeps a single auth-token string in a FlowSettings store under one key. It offers a one-shot
 * suspend read, a flow that follows changes, a write and a removal.
 */
package io.invideo.shared.libs.session

import com.russhwolf.settings.coroutines.FlowSettings
import io.invideo.shared.libs.prefs.PrefKey
import kotlinx.coroutines.flow.Flow

/** Persists the signed-in user's auth token. */
class CredentialsPreferences private constructor(
    private val settings: FlowSettings,
) {
    /**
     * The only public way to build it. The store comes from the provider's credentialSettings.
     */
    constructor(provider: CredentialsSettingsProvider) : this(
        settings = provider.credentialSettings,
    )

    /**
     * Returns null when no token has been stored, or after removeAuthToken.
     */
    suspend fun getAuthToken(): String? = settings.getStringOrNull(Keys.AUTH_TOKEN.key)

    /**
     * Emits the stored token, and again on each change; null while none is stored.
     */
    fun getAuthTokenFlowable(): Flow<String?> = settings.getStringOrNullFlow(Keys.AUTH_TOKEN.key)

    /**
     * Overwrites any token already stored under the same key.
     */
    suspend fun setAuthToken(token: String) = settings.putString(Keys.AUTH_TOKEN.key, token)

    /**
     * Removes the key, so both getAuthToken and the flow report null afterwards.
     */
    suspend fun removeAuthToken() = settings.remove(Keys.AUTH_TOKEN.key)

    /**
     * Every read and write uses this key's string. Changing it would leave tokens saved under the
     * old string unreadable.
     */
    private enum class Keys(
        override val key: String,
    ) : PrefKey {
        AUTH_TOKEN("auth_token"),
    }
}
