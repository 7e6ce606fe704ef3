/*
 * Provides credential settings as flow-based settings backed by an Android Preferences DataStore
 * stored in the credentials preference file.
 */
package io.invideo.shared.libs.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.russhwolf.settings.datastore.DataStoreSettings
import io.invideo.shared.libs.prefs.PrefFiles

/**
 * The delegate keeps one DataStore per process for this file, and DataStore does not allow two
 * active instances over one file.
 */
val Context.credentialDataStore: DataStore<Preferences> by preferencesDataStore(
    name = PrefFiles.CREDENTIALS.fileName
)

class AndroidCredentialsSettingsProvider(
    appContext: Context,
) : CredentialsSettingsProvider {

    override val credentialSettings = DataStoreSettings(appContext.credentialDataStore)
}
