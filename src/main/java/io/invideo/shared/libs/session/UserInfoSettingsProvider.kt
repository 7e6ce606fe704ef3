package io.invideo.shared.libs.session

import com.russhwolf.settings.coroutines.SuspendSettings

/**
 * Supplies the settings that back [UserInfoPreferences].
 */
interface UserInfoSettingsProvider {
    /**
     * UserInfoPreferences reads this once when constructed, so later replacements go unseen.
     */
    val userInfoSettings: SuspendSettings
}
