/*
 * Registers a Koin module that builds the media selection screen's object graph: view model, use
 * cases, telemetry, repository, local data source, mappers and validator. Every binding is a
 * factory, so each lookup creates a new instance and no state is shared between callers. Two
 * top-level functions let code outside Koin injection pull the view model and telemetry from the
 * root scope.
 */
package io.invideo.muses.androidInvideo.media.di

import org.koin.core.annotation.KoinInternalApi
import android.content.Context
import io.invideo.muses.androidInvideo.media.MediaSelectionTelemetry
import io.invideo.muses.androidInvideo.media.data.MediaSelectionRepository
import io.invideo.muses.androidInvideo.media.data.SourceValidator
import io.invideo.muses.androidInvideo.media.data.mapper.AlbumEntityToDomainMapper
import io.invideo.muses.androidInvideo.media.data.mapper.MediaEntityToDomainMapper
import io.invideo.muses.androidInvideo.media.data.mapper.MediaRequestToEntityMapper
import io.invideo.muses.androidInvideo.media.data.sources.local.MediaSelectionLocalDataSource
import io.invideo.muses.androidInvideo.media.domain.FetchAlbumsUseCase
import io.invideo.muses.androidInvideo.media.domain.FetchMediaUseCase
import io.invideo.muses.androidInvideo.media.domain.IMediaSelectionRepository
import io.invideo.muses.androidInvideo.media.domain.ISourceValidator
import io.invideo.muses.androidInvideo.media.domain.SupportedMediaUseCase
import io.invideo.muses.androidInvideo.media.presentation.MediaSelectionViewModel
import io.invideo.muses.androidInvideo.mediapicker.provider.MediaProvider
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin resolves dependencies at lookup time, not at declaration time, so the order of these two
 * registration calls does not matter.
 */
val mediaSelectionModule = module {
    createDiForMediaSelectionVM()
    createDiForMediaSelectionRepository()
}

@OptIn(KoinInternalApi::class)
fun createMediaSelectionVM(): MediaSelectionViewModel {
    // The root scope is reached through an internal Koin API, which is why the opt-in is needed;
    // the lookup throws if this module was not loaded into the global instance.
    return getKoinInstance().scopeRegistry.rootScope.get()
}


private fun Module.createDiForMediaSelectionVM() {

    factory {
        // Each get() is resolved by the constructor's parameter type, so a changed constructor
        // needs a matching binding somewhere in the loaded modules.
        FetchAlbumsUseCase(
            get(),
            get(),
            get()
        )
    }

    factory {
        FetchMediaUseCase(
            get(),
            get(),
            get()
        )
    }

    factory {
        MediaSelectionTelemetry(
            get()
        )
    }

    factory {
        SupportedMediaUseCase(
            get(),
            get(),
            get()
        )
    }

    factory { MediaSelectionViewModel(get(), get(), get()) }

}

private fun Module.createDiForMediaSelectionRepository() {

    factory {
        MediaRequestToEntityMapper()
    }
    factory {
        MediaEntityToDomainMapper()
    }
    factory {
        AlbumEntityToDomainMapper()
    }
    factory {
        MediaProvider(get())
    }

    factory {
        MediaSelectionLocalDataSource(
            get(),
            get()
        )
    }

    // Bound only under the interface, so a request for the concrete SourceValidator type finds
    // nothing; needs a Context binding from some loaded module.
    factory<ISourceValidator> {
        SourceValidator(get<Context>().applicationContext)
    }

    factory<IMediaSelectionRepository> {
        MediaSelectionRepository(
            get(),
            get(),
            get(),
            get()
        )
    }

}

@OptIn(KoinInternalApi::class)
fun getMediaSelectionTelemetry(): MediaSelectionTelemetry {
    // Because the binding is a factory, each call returns a fresh telemetry object rather than a
    // shared one.
    return getKoinInstance().scopeRegistry.rootScope.get()
}
