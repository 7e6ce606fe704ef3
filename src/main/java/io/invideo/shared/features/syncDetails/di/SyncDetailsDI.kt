/*
 * Registers the Koin bindings for syncing user attributes, built as a chain in which the remote
 * data source feeds the repository, the repository feeds RecordAppsflyerIdUseCase, and that use
 * case feeds the view model. Each binding is a factory, so every lookup builds new instances down
 * the chain. HttpClient, CredentialsPreferences, BaseUrls, AppDispatchers and CrashReporter are
 * not defined here and must come from other loaded modules.
 */
package io.invideo.shared.features.syncDetails.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.networking.BaseUrls
import io.invideo.shared.features.syncDetails.data.SyncDetailsRepository
import io.invideo.shared.features.syncDetails.data.sources.remote.SyncDetailsRemoteDataSource
import io.invideo.shared.features.syncDetails.domain.ISyncDetailsRepository
import io.invideo.shared.features.syncDetails.domain.RecordAppsflyerIdUseCase
import io.invideo.shared.features.syncDetails.presentation.SyncUserAttributesViewModel
import io.invideo.shared.libs.koin.koinInstance
import io.invideo.shared.libs.session.CredentialsPreferences
import io.ktor.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.module

val syncDetailsModule = module {
    setUpDiForSyncDetailsRepository()
    setUpDiForSyncUserAttributesViewModel()
}

/**
 * Resolves through koinInstance, so syncDetailsModule and its dependencies must be loaded first.
 */
fun createSyncUserAttributesVM(): SyncUserAttributesViewModel {
    return koinInstance.get()
}

private fun Module.setUpDiForSyncUserAttributesViewModel() {
    factory {
        RecordAppsflyerIdUseCase(get<AppDispatchers>(), get<CrashReporter>(), get<ISyncDetailsRepository>())
    }

    factory {
        SyncUserAttributesViewModel(get<RecordAppsflyerIdUseCase>())
    }
}

private fun Module.setUpDiForSyncDetailsRepository() {
    factory {
        SyncDetailsRemoteDataSource(get<HttpClient>(), get<CredentialsPreferences>(), get<BaseUrls>().syncDetails)
    }

    // Bound under the interface type so the use case's get<ISyncDetailsRepository>() finds it.
    factory<ISyncDetailsRepository> {
        SyncDetailsRepository(get<SyncDetailsRemoteDataSource>())
    }
}
