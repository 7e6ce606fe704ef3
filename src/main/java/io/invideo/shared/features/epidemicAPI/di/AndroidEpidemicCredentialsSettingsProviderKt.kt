/*
 * Declares a Context extension for the Epidemic credentials Preferences DataStore, stored in the
 * file named by PrefFiles.EPIDEMIC_CREDENTIALS.
 */
@file:JvmName("AndroidEpidemicCredentialsSettingsProviderKt")

package io.invideo.shared.features.epidemicAPI.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

import io.invideo.shared.libs.prefs.PrefFiles

/**
 * The delegate caches its DataStore, so every Context reads the same instance.
 */
val Context.epidemicCredentialDataStore: DataStore<Preferences> by preferencesDataStore(
    name = PrefFiles.EPIDEMIC_CREDENTIALS.fileName
)
