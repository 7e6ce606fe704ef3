/*
 * Wires the animation feature into a Koin module and exposes a lookup for its view model. Data
 * sources feed the repository, the repository feeds the use case, and the use case feeds the view
 * model. Every definition is a factory, so each resolution builds a fresh chain. Dependencies such
 * as dispatchers, database, client and logger resolve by type from the same Koin instance.
 */
package io.invideo.shared.features.animation.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.animation.data.AnimationRepository
import io.invideo.shared.features.animation.data.sources.local.AnimationLocalDataSource
import io.invideo.shared.features.animation.data.sources.remote.AnimationRemoteDataSource
import io.invideo.shared.features.animation.data.sources.remote.IAnimationRemoteDataSource
import io.invideo.shared.features.animation.domain.AnimationUseCase
import io.invideo.shared.features.animation.domain.IAnimationRepository
import io.invideo.shared.features.animation.presentation.AnimationViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.dsl.module

val animationModule = module {
    setupDiForAnimationRepository()
    setupDiForAnimationVM()
}

/**
 * Needs animationModule loaded into the global Koin instance, and each call returns a new view
 * model.
 */
fun createAnimationVM(): AnimationViewModel {
    return getKoinInstance().get()
}

private fun Module.setupDiForAnimationRepository() {
    factory {
        AnimationLocalDataSource(
            appDispatchers = get(),
            cacheDatabase = get()
        )
    }
    // Bound to the interface type, so requests for IAnimationRemoteDataSource get this
    // implementation, which uses the mediaGfx base URL.
    factory<IAnimationRemoteDataSource> {
        AnimationRemoteDataSource(
            appDispatchers = get(),
            client = get(),
            baseUrl = get<BaseUrls>().mediaGfx
        )
    }
    factory<IAnimationRepository> {
        AnimationRepository(
            animationLocalDataSource = get(),
            iAnimationRemoteDataSource = get(),
            appDispatchers = get(),
            crashReporter = get(),
            logger = get()
        )
    }
}

private fun Module.setupDiForAnimationVM() {
    factory {
        AnimationUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            animationRepository = get()
        )
    }
    factory {
        AnimationViewModel(
            animationUseCase = get()
        )
    }
}
