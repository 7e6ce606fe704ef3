/*
 * Registers the save-auth-token view model in a Koin module and resolves it through the shared
 * Koin instance.
 */
package io.invideo.shared.features.saveAuthToken.di

import io.invideo.shared.features.saveAuthToken.presentation.SaveAuthTokenViewModel
import io.invideo.shared.libs.koin.koinInstance
import io.invideo.shared.libs.session.CredentialsPreferences
import org.koin.core.module.Module
import org.koin.dsl.module

val saveAuthTokenModule = module {
    setupDiForSaveAuthTokenVM()
}

private fun Module.setupDiForSaveAuthTokenVM() {
    // Factory scope means every resolution builds a new view model, and CredentialsPreferences
    // must be bound in the graph.
    factory { SaveAuthTokenViewModel(get<CredentialsPreferences>()) }
}

fun createSaveAuthTokenVM(): SaveAuthTokenViewModel = koinInstance.get()
