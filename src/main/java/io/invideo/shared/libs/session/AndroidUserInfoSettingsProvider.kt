/*
 * Provides user info settings as flow-based settings backed by an Android Preferences DataStore
 * stored in the user info preference file.
 */
package io.invideo.shared.libs.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.russhwolf.settings.datastore.DataStoreSettings
import io.invideo.shared.libs.prefs.PrefFiles

/**
 * The delegate keeps one DataStore per process for this file, shared by every provider instance.
 */
val Context.userInfoDataStore: DataStore<Preferences> by preferencesDataStore(
    name = PrefFiles.USER_INFO.fileName,
)

class AndroidUserInfoSettingsProvider(
    appContext: Context,
) : UserInfoSettingsProvider {
    override val userInfoSettings = DataStoreSettings(appContext.userInfoDataStore)
}
