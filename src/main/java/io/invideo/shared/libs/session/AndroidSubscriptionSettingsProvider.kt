/*
 * Provides subscription settings as flow-based settings backed by an Android Preferences DataStore
 * stored in the subscription preference file.
 */
package io.invideo.shared.libs.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.russhwolf.settings.datastore.DataStoreSettings
import io.invideo.shared.libs.prefs.PrefFiles

/**
 * The delegate keeps one DataStore per process for this file, so every provider instance shares
 * the same store.
 */
val Context.subscriptionSettingsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = PrefFiles.SUBSCRIPTION_SETTINGS.fileName
)

class AndroidSubscriptionSettingsProvider(
    appContext: Context,
) : SubscriptionSettingsProvider {

    override val subscriptionSettings = DataStoreSettings(
        appContext.subscriptionSettingsDataStore,
    )
}
