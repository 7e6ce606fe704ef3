/*
 * Wires the Apple Music feature into Koin and offers top-level accessors for callers that cannot
 * inject. Every binding is a factory, so each lookup builds a fresh chain: view model from use
 * case, use case from repository, and repository from the local and remote data sources. The
 * remote source takes its country code from a named binding, its base URL from BaseUrls and a
 * fixed Authorization header. The accessors resolve from the global Koin instance, so
 * appleMusicModule must be loaded before they run.
 */
package io.invideo.shared.features.appleMusic.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.appleMusic.AppleMusicTelemetry
import io.invideo.shared.features.appleMusic.data.AppleMusicRepository
import io.invideo.shared.features.appleMusic.data.source.local.AppleMusicLocalDataSource
import io.invideo.shared.features.appleMusic.data.source.remote.AppleMusicRemoteDataSource
import io.invideo.shared.features.appleMusic.domain.AppleMusicRecentSongUseCase
import io.invideo.shared.features.appleMusic.domain.AppleMusicSearchSongUseCase
import io.invideo.shared.features.appleMusic.domain.IAppleMusicRepository
import io.invideo.shared.features.appleMusic.presentation.AppleMusicRecentSongViewModel
import io.invideo.shared.features.appleMusic.presentation.AppleMusicSearchSongViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import io.ktor.http.HttpHeaders
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val appleMusicModule: Module = module {
    // Named so that get(named("countryCode")) in the remote data source resolves here, and because
    // it is a factory, createCountryCode runs again on each resolution.
    factory(named("countryCode")) { createCountryCode() }
    setDiForAppleMusicRecentVM()
    setDiForAppleMusicSearchSongVM()
    setDiForAppleMusicRepository()
}

/**
 * Each call returns a new view model, because it is registered as a factory.
 */
fun createAppleMusicRecentVM(): AppleMusicRecentSongViewModel =
    getKoinInstance().get()

fun createAppleMusicSearchSongVM(): AppleMusicSearchSongViewModel =
    getKoinInstance().get()

fun Module.setDiForAppleMusicRecentVM() {
    factory {
        AppleMusicRecentSongUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            appleMusicRepository = get(),
        )
    }

    factory {
        AppleMusicRecentSongViewModel(audioCategoriesUseCaseAppleMusic = get())
    }
}


fun Module.setDiForAppleMusicSearchSongVM() {
    factory {
        AppleMusicTelemetry(analytics = get())
    }

    factory {
        AppleMusicSearchSongUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            appleMusicRepository = get(),
        )
    }
    factory {
        AppleMusicSearchSongViewModel(appleMusicSearchSongUseCase = get())
    }
}

fun Module.setDiForAppleMusicRepository() {
    factory {
        AppleMusicLocalDataSource(appDispatchers = get(), cacheDatabase = get())
    }
    factory {
        AppleMusicRemoteDataSource(
            appDispatchers = get(),
            client = get(),
            countryCode = get(named("countryCode")),
            baseUrl = get<BaseUrls>().appleMusic,
            headersMap = mapOf(
                HttpHeaders.Authorization to Authorization.IOS.value,
            ),
        )
    }

    // Bound under the IAppleMusicRepository type, so only requests for that interface resolve
    // here, not requests for AppleMusicRepository itself.
    factory<IAppleMusicRepository> {
        AppleMusicRepository(
            appDispatchers = get(),
            crashReporter = get(),
            appleMusicRemoteDataSource = get(),
            appleMusicLocalDataSource = get(),
            logger = get(),
        )
    }
}


/**
 * Each call builds a new telemetry object from the factory above.
 */
fun getAppleMusicTelemetry(): AppleMusicTelemetry =
    getKoinInstance().get()
