package io.invideo.shared.feature.sticker.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.feature.sticker.StickerTelemetry
import io.invideo.shared.feature.sticker.data.StickerRepository
import io.invideo.shared.feature.sticker.data.mapper.StickerResponseDTOToEntityMapper
import io.invideo.shared.feature.sticker.data.sources.local.StickersLocalDataSource
import io.invideo.shared.feature.sticker.data.sources.remote.StickersRemoteDataSource
import io.invideo.shared.feature.sticker.domain.IStickerRepository
import io.invideo.shared.feature.sticker.domain.StickerListUseCase
import io.invideo.shared.feature.sticker.presentation.StickerViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Definitions are resolved lazily at get() time, so the order of these setup calls does not
 * matter.
 */
val stickerModule = module {
    setUpDiForStickerListUseCase()
    setUpDiForStickerVM()
    setUpDiForStickerRepository()
}

private fun Module.setUpDiForStickerListUseCase() {
    factory {
        StickerListUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            stickerRepository = get()
        )
    }
}

private fun Module.setUpDiForStickerVM() {
    factory {
        StickerViewModel(
            stickerListUseCase = get()
        )
    }
}

private fun Module.setUpDiForStickerRepository() {
    factory {
        StickerTelemetry(analytics = get())
    }
    factory {
        StickersLocalDataSource(
            cacheDatabase = get()
        )
    }
    factory {
        StickersRemoteDataSource(
            client = get()
        )
    }
    factory {
        StickerResponseDTOToEntityMapper(
            json = get()
        )
    }
    // Bound to the interface, so consumers asking for IStickerRepository get a new
    // StickerRepository each time.
    factory<IStickerRepository> {
        StickerRepository(
            appDispatchers = get(),
            crashReporter = get(),
            logger = get(),
            stickersLocalDataSource = get(),
            stickersRemoteDataSource = get(),
            stickerResponseDTOToEntityMapper = get(),
            giphyApiKey = Giphy.APP_KEY,
            baseStickerUrl = get<BaseUrls>().sticker
        )
    }
}

/**
 * Each call builds a new object, since every definition here is a factory; Koin must already be
 * started with stickerModule loaded.
 */
fun createStickerVM(): StickerViewModel = getKoinInstance()
    .get()

/**
 * Same rule: a new StickerTelemetry per call.
 */
fun createStickerTelemetry(): StickerTelemetry = getKoinInstance()
    .get()
