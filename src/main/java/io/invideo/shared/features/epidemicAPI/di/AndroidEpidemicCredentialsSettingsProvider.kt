/*
 * Supplies Epidemic credential settings on Android by wrapping a Preferences DataStore in a
 * suspend-based settings adapter.
 */
package io.invideo.shared.features.epidemicAPI.di

import android.content.Context

import com.russhwolf.settings.coroutines.SuspendSettings
import com.russhwolf.settings.datastore.DataStoreSettings

import io.invideo.shared.features.epidemicAPI.data.EpidemicCredentialSettingsProvider

class AndroidEpidemicCredentialsSettingsProvider(
    appContext: Context
) : EpidemicCredentialSettingsProvider {
    /**
     * Built once per provider; appContext serves only this call and is not kept.
     */
    override val epidemicCredentialSettings: SuspendSettings =
        DataStoreSettings(appContext.epidemicCredentialDataStore)
}
