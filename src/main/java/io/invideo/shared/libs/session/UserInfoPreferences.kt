/*
 * Stores one user profile as a JSON string under a single settings key, encoding it on write and
 * decoding it on read.
 */
package io.invideo.shared.libs.session

import com.russhwolf.settings.coroutines.SuspendSettings
import io.invideo.shared.libs.prefs.PrefKey
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Persists the current user's profile block as JSON. */
class UserInfoPreferences constructor(
    userInfoSettingsProvider: UserInfoSettingsProvider,
    private val json: Json,
) {
    private val suspendSettings: SuspendSettings = userInfoSettingsProvider.userInfoSettings

    /**
     * Returns null when the key is absent; stored text that is not valid JSON for this type makes
     * decoding throw.
     */
    suspend fun getUserInfo(): UserInfoEntity? =
        suspendSettings.getStringOrNull(Keys.INFO.key)?.let { json.decodeFromString<UserInfoEntity>(it) }

    suspend fun setUserInfo(userInfo: UserInfoEntity) =
        suspendSettings.putString(Keys.INFO.key, json.encodeToString(userInfo))

    suspend fun removeUserInfo() = suspendSettings.remove(Keys.INFO.key)

    /**
     * Checks only that the key is present, not whether the stored value decodes.
     */
    suspend fun hasUserInfo(): Boolean = suspendSettings.hasKey(Keys.INFO.key)

    /**
     * Clears every key in the provided settings, not just the profile entry.
     */
    suspend fun clear() = suspendSettings.clear()

    private enum class Keys(override val key: String) : PrefKey {
        INFO("info"),
    }
}
