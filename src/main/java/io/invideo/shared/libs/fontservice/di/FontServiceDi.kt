/*
 * Registers the font service's Koin bindings: a local and a remote data source, the repository
 * built from both, and the fetch use case built on that repository.
 */
package io.invideo.shared.libs.fontservice.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.libs.fontservice.data.FontServiceRepository
import io.invideo.shared.libs.fontservice.data.sources.local.FontServiceLocalDataSource
import io.invideo.shared.libs.fontservice.data.sources.remote.FontServiceRemoteDataSource
import io.invideo.shared.libs.fontservice.domain.FetchFontUseCase
import io.invideo.shared.libs.fontservice.domain.IFontServiceRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every binding is a factory, so each lookup builds a new instance instead of sharing one.
 */
val fontServiceModule: Module = module {
    factory<FontServiceLocalDataSource> {
        FontServiceLocalDataSource(
            appDispatchers = get(),
            cacheDatabase = get(),
        )
    }
    factory<FontServiceRemoteDataSource> {
        // The base URL is the font entry of the resolved BaseUrls.
        FontServiceRemoteDataSource(
            appDispatchers = get(),
            client = get(),
            baseUrl = get<BaseUrls>().font,
        )
    }

    // Bound to the interface, so anything asking for IFontServiceRepository gets this
    // implementation.
    factory<IFontServiceRepository> {
        FontServiceRepository(
            localDataSource = get(),
            remoteDataSource = get(),
        )
    }

    factory<FetchFontUseCase> {
        FetchFontUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            repository = get(),
        )
    }
}
