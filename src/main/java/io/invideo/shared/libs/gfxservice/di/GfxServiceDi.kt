/*
 * Registers the graphics service's data sources, repository and use cases with Koin, each built
 * anew on every request. Local and remote sources feed GfxRepository, which the fetch use cases
 * receive as IGfxRepository. Dispatchers, crash reporter, database, client, JSON and BaseUrls must
 * resolve from other loaded modules, or get() throws on first resolution.
 */
package io.invideo.shared.libs.gfxservice.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.networking.BaseUrls
import io.invideo.shared.libs.gfxservice.data.GfxRepository
import io.invideo.shared.libs.gfxservice.data.sources.local.GfxLocalDataSource
import io.invideo.shared.libs.gfxservice.data.sources.remote.GfxRemoteDataSource
import io.invideo.shared.libs.gfxservice.domain.FetchAnimationUseCase
import io.invideo.shared.libs.gfxservice.domain.FetchTransitionUseCase
import io.invideo.shared.libs.gfxservice.domain.IGfxRepository
import io.invideo.shared.libs.gfxservice.domain.ShaderInfoUseCase
import io.invideo.shared.libs.gfxservice.domain.TransitionGfxMapUseCase
import org.koin.dsl.module

/**
 * Every binding is a factory, so no instance is shared between injections.
 */
val gfxServiceModule = module {

    // data layer
    factory<GfxLocalDataSource> { GfxLocalDataSource(
        appDispatchers = get(),
        cacheDatabase = get()
    ) }

    // Only the mediaGfx field of the registered BaseUrls sets this source's base URL.
    factory<GfxRemoteDataSource> { GfxRemoteDataSource(
        appDispatchers = get(),
        client = get(),
        baseUrl = get<BaseUrls>().mediaGfx
    ) }

    // Binding under the interface is what lets get<IGfxRepository>() below find it.
    factory<IGfxRepository> { GfxRepository(
        localDataSource = get(),
        remoteDataSource = get()
    ) }

    // domain layer
    factory<ShaderInfoUseCase> { ShaderInfoUseCase(
        appDispatchers = get<AppDispatchers>(),
        crashReporter = get<CrashReporter>(),
        json = get()
    ) }

    // get() here builds a fresh ShaderInfoUseCase from the factory above.
    factory<TransitionGfxMapUseCase> { TransitionGfxMapUseCase(
        appDispatchers = get<AppDispatchers>(),
        crashReporter = get<CrashReporter>(),
        shaderInfoUseCase = get()
    ) }

    factory<FetchTransitionUseCase> { FetchTransitionUseCase(
        appDispatchers = get<AppDispatchers>(),
        crashReporter = get<CrashReporter>(),
        repository = get<IGfxRepository>()
    ) }

    factory<FetchAnimationUseCase> { FetchAnimationUseCase(
        appDispatchers = get<AppDispatchers>(),
        crashReporter = get<CrashReporter>(),
        repository = get<IGfxRepository>()
    ) }
}
