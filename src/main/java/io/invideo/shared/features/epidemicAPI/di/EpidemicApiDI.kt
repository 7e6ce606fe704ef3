package io.invideo.shared.features.epidemicAPI.di

import io.invideo.networking.BaseUrls
import io.invideo.networking.NetworkConfig
import io.invideo.networking.createKtorLogger
import io.invideo.shared.features.epidemicAPI.client.createEpidemicHttpClient
import io.invideo.shared.features.epidemicAPI.data.EpidemicCredentialsPreferences
import io.invideo.shared.features.epidemicAPI.data.sources.EpidemicMusicRepository
import io.invideo.shared.features.epidemicAPI.data.sources.remote.EpidemicRemoteDataSource
import io.invideo.shared.features.epidemicAPI.data.sources.remote.EpidemicWaveformRemoteDataSource
import io.invideo.shared.features.epidemicAPI.domain.IEpidemicMusicRepository
import io.invideo.shared.features.epidemicAPI.domain.MusicCollectionUseCase
import io.invideo.shared.features.epidemicAPI.domain.MusicPlayUrlUseCase
import io.invideo.shared.features.epidemicAPI.domain.WaveformUseCase
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicCollectionViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicPlayUrlViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicWaveformViewModel
import io.invideo.shared.libs.koin.koinInstance
import io.ktor.http.Url
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Koin resolves definitions only when get() runs, so the order of these setup calls does not
 * matter.
 */
val epidemicApiModule = module {
    setupDiForEpidemicClient()
    setupDiForEpidemicCredentials()
    setupDiForEpidemicRepository()
    setupDiForEpidemicCollectionVM()
    setupDiForEpidemicPlayUrlVM()
    setupDiForEpidemicWaveformVM()
}

/**
 * The ViewModel is a factory, so each call returns a new instance from the root scope.
 */
fun createEpidemicCollectionVM(): EpidemicCollectionViewModel {
    return koinInstance.get()
}

fun createEpidemicPlayUrlVM(): EpidemicPlayUrlViewModel {
    return koinInstance.get()
}

fun createEpidemicWaveformVM(): EpidemicWaveformViewModel {
    return koinInstance.get()
}

fun Module.setupDiForEpidemicCollectionVM() {

    // Use cases are factories, so each ViewModel gets its own instance.
    factory<MusicCollectionUseCase> {
        MusicCollectionUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            epidemicMusicRepository = get()
        )
    }

    factory<EpidemicCollectionViewModel> {
        EpidemicCollectionViewModel(
            collectionUseCase = get()
        )
    }

}

fun Module.setupDiForEpidemicPlayUrlVM() {
    factory<MusicPlayUrlUseCase> {
        MusicPlayUrlUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            epidemicMusicRepository = get()
        )
    }

    factory<EpidemicPlayUrlViewModel> {
        EpidemicPlayUrlViewModel(
            collectionPlayUrlUseCase = get()
        )
    }
}

fun Module.setupDiForEpidemicWaveformVM() {
    factory<WaveformUseCase> {
        WaveformUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            epidemicMusicRepository = get()
        )
    }

    factory<EpidemicWaveformViewModel> {
        EpidemicWaveformViewModel(
            waveformUseCase = get()
        )
    }
}

fun Module.setupDiForEpidemicRepository() {

    factory<EpidemicRemoteDataSource> {
        EpidemicRemoteDataSource(
            appDispatchers = get(),
            client = get(qualifier = named("Epidemic")),
            baseUrl = get<BaseUrls>().epidemicApi
        )
    }

    factory<EpidemicWaveformRemoteDataSource> {
        // This takes the unqualified client binding, not the "Epidemic" one, so waveform requests
        // do not go through the Epidemic client setup.
        EpidemicWaveformRemoteDataSource(
            appDispatchers = get(),
            client = get()
        )
    }

    factory<IEpidemicMusicRepository> {
        EpidemicMusicRepository(
            remoteDataSource = get(),
            waveformRemoteDataSource = get()
        )
    }
}

fun Module.setupDiForEpidemicClient() {
    // One client per Koin container, bound under the "Epidemic" qualifier.
    // EpidemicRemoteDataSource asks for it by that same name, so renaming one side alone breaks
    // resolution.
    single(
        qualifier = named("Epidemic")
    ) {
        // Logging is always on here. The base URL matches the one given to
        // EpidemicRemoteDataSource, since both read BaseUrls.epidemicApi.
        createEpidemicHttpClient(
            json = get(),
            logEnabled = true,
            logger = createKtorLogger(logger = get()),
            networkConfig = NetworkConfig(baseUrl = Url(get<BaseUrls>().epidemicApi), defaultHeaders = emptyMap()),
            credentialsPreferences = get(),
            userPreferences = get(),
            ivMobileClient = get(),
            ivBaseUrl = get<BaseUrls>().ivMobile
        )
    }
}

fun Module.setupDiForEpidemicCredentials() {
    // Single, so the Epidemic client and any other consumer read and write the same stored
    // credentials.
    single {
        EpidemicCredentialsPreferences(
            suspendSettings = getEpidemicCredentialsSettingsProvider()
        )
    }
}
