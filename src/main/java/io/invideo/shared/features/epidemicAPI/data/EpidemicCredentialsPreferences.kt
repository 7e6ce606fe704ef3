/*
 * Stores, reads, checks and deletes one user token in a suspend settings store taken from the
 * provider. All four methods use the same key, so they act on a single shared value. For example,
 * a token written by setUserToken is what getUserToken returns, and it is gone after
 * removeUserToken.
 */
package io.invideo.shared.features.epidemicAPI.data

import com.russhwolf.settings.ExperimentalSettingsApi
import com.russhwolf.settings.coroutines.SuspendSettings
import io.invideo.shared.libs.prefs.PrefKey

class EpidemicCredentialsPreferences private constructor(
    private val suspendSettings: SuspendSettings,
) {
    /**
     * This public constructor pulls the store out of the provider, so callers never hand over a
     * raw settings instance.
     */
    @OptIn(ExperimentalSettingsApi::class)
    constructor(provider: EpidemicCredentialSettingsProvider) : this(
        suspendSettings = provider.epidemicCredentialSettings,
    )

    /**
     * Returns null when no token has been stored or after it has been removed.
     */
    suspend fun getUserToken(): String? = suspendSettings.getStringOrNull(Keys.USER_TOKEN.key)

    suspend fun setUserToken(token: String) = suspendSettings.putString(Keys.USER_TOKEN.key, token)

    suspend fun removeUserToken() = suspendSettings.remove(Keys.USER_TOKEN.key)

    suspend fun hasUserToken() = suspendSettings.hasKey(Keys.USER_TOKEN.key)

    private enum class Keys(
        override val key: String,
    ) : PrefKey {
        USER_TOKEN("user_token"),
    }
}
