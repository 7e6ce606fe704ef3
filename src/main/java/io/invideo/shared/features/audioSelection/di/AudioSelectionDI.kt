/*
 * Wires the audio selection feature into Koin, covering its mappers, its local and remote data
 * sources, its repository, its two use cases and its view model. Every definition is a factory, so
 * each lookup builds a fresh object graph from the view model down to the mappers. Koin resolves
 * definitions lazily at lookup time, so the order of the setup calls does not matter. The same
 * Koin application must still provide json, dispatchers, a crash reporter, the cache database, the
 * client, BaseUrls and a logger.
 */
package io.invideo.shared.features.audioSelection.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.audioSelection.data.AudioSelectionRepository
import io.invideo.shared.features.audioSelection.data.mapper.AudioCategoriesEntityToDomainMapper
import io.invideo.shared.features.audioSelection.data.mapper.AudioCategoriesResponseDTOToEntityMapper
import io.invideo.shared.features.audioSelection.data.mapper.InVideoAudioDTOToModelMapper
import io.invideo.shared.features.audioSelection.data.mapper.InVideoAudioEntityToDomainMapper
import io.invideo.shared.features.audioSelection.data.mapper.InVideoAudioResponseDTOToEntityMapper
import io.invideo.shared.features.audioSelection.data.source.local.AudioSelectionLocalDataSource
import io.invideo.shared.features.audioSelection.data.source.remote.AudioSelectionRemoteDataSource
import io.invideo.shared.features.audioSelection.domain.IAudioSelectionRepository
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesUseCase
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioListUseCase
import io.invideo.shared.features.audioSelection.presentation.AudioSelectionViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Loading this module is what lets createAudioSelectionVM and the repository interface resolve.
 */
val audioSelectionModule = module {
    setupDiForMappers()
    setupDiAudioSelectionVM()
    setupDiForAudioSelectionRepository()
}

private fun Module.setupDiForMappers() {
    // Four of these five mappers take the shared json instance. The fifth takes no arguments.
    factory {
        AudioCategoriesResponseDTOToEntityMapper(
            json = get()
        )
    }
    
    factory {
        AudioCategoriesEntityToDomainMapper(
            json = get()
        )
    }
    
    factory {
        InVideoAudioEntityToDomainMapper(
            json = get()
        )
    }
    
    factory {
        InVideoAudioResponseDTOToEntityMapper(
            json = get()
        )
    }
    
    factory {
        InVideoAudioDTOToModelMapper()
    }
}

/**
 * Looks the view model up through the global Koin instance, so callers need no injection of their
 * own. Because the view model is a factory, each call returns a new view model with new use cases
 * and a new repository.
 */
fun createAudioSelectionVM() = getKoinInstance().get<AudioSelectionViewModel>()

internal fun Module.setupDiAudioSelectionVM() {
    factory {
        AudioCategoriesUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            audioSelectionRepository = get()
        )
    }
    
    factory {
        InVideoAudioListUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            audioSelectionRepository = get()
        )
    }
    
    factory {
        AudioSelectionViewModel(
            audioCategoriesUseCase = get(),
            inVideoAudioListUseCase = get()
        )
    }
}

internal fun Module.setupDiForAudioSelectionRepository() {
    factory {
        AudioSelectionLocalDataSource(
            appDispatchers = get(),
            cacheDatabase = get()
        )
    }
    
    factory {
        AudioSelectionRemoteDataSource(
            appDispatchers = get(),
            client = get(),
            baseUrls = get<BaseUrls>().audioSelection,
        )
    }
    
    // This definition is bound only to IAudioSelectionRepository, so a lookup for the concrete
    // AudioSelectionRepository class does not find it.
    factory<IAudioSelectionRepository> {
        AudioSelectionRepository(
            appDispatchers = get(),
            crashReporter = get(),
            audioCategoriesResponseDTOToEntityMapper = get(),
            audioSelectionLocalDataSource = get(),
            audioSelectionRemoteDataSource = get(),
            audioSelectionEntityToDomainMapper = get(),
            inVideoAudioEntityToDomainMapper = get(),
            inVideoAudioResponseDTOToEntityMapper = get(),
            inVideoAudioDTOToModelMapper = get(),
            logger = get()
        )
    }
}
