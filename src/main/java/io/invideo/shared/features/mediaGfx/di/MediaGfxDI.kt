/*
 * Builds the media graphics feature's object graph for Koin. Local and remote data sources feed a
 * repository. That repository and an asset-info repository feed the use cases, and the use cases
 * feed seven view models. Every definition is a factory, so each resolution constructs a fresh
 * chain of objects and this module holds no shared state. The public create functions resolve view
 * models from the global Koin instance. The three balance view models also need a map of initial
 * intensities passed as a Koin parameter.
 */
package io.invideo.shared.features.mediaGfx.di

import co.touchlab.kermit.Logger
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.networking.BaseUrls
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.features.mediaGfx.data.MediaGfxRepository
import io.invideo.shared.features.mediaGfx.data.sources.local.MediaGfxLocalDataSource
import io.invideo.shared.features.mediaGfx.data.sources.remote.IMediaGfxRemoteDataSource
import io.invideo.shared.features.mediaGfx.data.sources.remote.MediaGfxRemoteDataSource
import io.invideo.shared.features.mediaGfx.domain.AdjustmentBalanceUseCase
import io.invideo.shared.features.mediaGfx.domain.DefocusBalanceUseCase
import io.invideo.shared.features.mediaGfx.domain.EffectAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.EffectGfxMapUseCase
import io.invideo.shared.features.mediaGfx.domain.EffectUseCase
import io.invideo.shared.features.mediaGfx.domain.FilterAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.FilterListUseCase
import io.invideo.shared.features.mediaGfx.domain.GrainBalanceUseCase
import io.invideo.shared.features.mediaGfx.domain.IMediaGfxRepository
import io.invideo.shared.features.mediaGfx.domain.MaskAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.MaskListUseCase
import io.invideo.shared.features.mediaGfx.domain.TransitionAssetUseCase
import io.invideo.shared.features.mediaGfx.domain.TransitionUseCase
import io.invideo.shared.features.mediaGfx.presentation.AdjustmentBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.DefocusBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.EffectViewModel
import io.invideo.shared.features.mediaGfx.presentation.FilterViewModel
import io.invideo.shared.features.mediaGfx.presentation.GrainBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.MaskViewModel
import io.invideo.shared.features.mediaGfx.presentation.TransitionViewModel
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository
import io.invideo.shared.libs.gfxservice.domain.ShaderInfoUseCase
import io.invideo.shared.libs.gfxservice.domain.TransitionGfxMapUseCase
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * Call order here is free, because Koin resolves factory dependencies lazily when get runs, not
 * when the module is declared.
 */
public val mediaGfxModule: Module = module {
    setupDiForMediaGfxRepository()
    setupDiForMaskVM()
    setupDiForEffectVM()
    setupDiForFilterVM()
    setupDiForTransitionVM()
    setupDiForAdjustmentBalanceVM()
    setupDiForDefocusBalanceVM()
    setupDiForGrainBalanceVM()
}

private fun Module.setupDiForMediaGfxRepository() {
    // Untyped get() calls are resolved by Koin from the constructor's parameter types, so each
    // such type must have a definition in the loaded modules or resolution throws.
    factory { MediaGfxLocalDataSource(get(), get<CacheDatabase>()) }
    // Bound to the IMediaGfxRemoteDataSource interface, so callers must ask for that type. The
    // third argument is the mediaGfx entry of the injected BaseUrls.
    factory<IMediaGfxRemoteDataSource> {
        MediaGfxRemoteDataSource(
            get(),
            get(),
            get<BaseUrls>().mediaGfx
        )
    }
    // Bound to IMediaGfxRepository. Every list and balance use case in this module requests the
    // interface, never the concrete class.
    factory<IMediaGfxRepository> {
        MediaGfxRepository(
            get(),
            get(),
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<Logger>()
        )
    }
}

private fun Module.setupDiForMaskVM() {

    // The asset use cases take only the asset-info repository, not the media graphics repository.
    factory {
        MaskAssetUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IAssetInfoRepository>()
        )
    }
    factory {
        MaskListUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IMediaGfxRepository>(),
            get<IAssetInfoRepository>()
        )
    }
    // Because its use cases are factories too, each MaskViewModel gets its own use case instances
    // rather than sharing them.
    factory {
        MaskViewModel(
            get<MaskListUseCase>(),
            get<MaskAssetUseCase>()
        )
    }
}

private fun Module.setupDiForEffectVM() {

    factory {
        EffectAssetUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IAssetInfoRepository>()
        )
    }

    factory {
        EffectUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IMediaGfxRepository>(),
            get<IAssetInfoRepository>()
        )
    }

    // ShaderInfoUseCase has no definition in this module, so it must be registered in another
    // module loaded into the same Koin instance.
    factory {
        EffectGfxMapUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<ShaderInfoUseCase>()
        )
    }
    // EffectViewModel is the only view model here that takes three use cases from this module.
    factory {
        EffectViewModel(
            get<EffectUseCase>(),
            get<EffectGfxMapUseCase>(),
            get<EffectAssetUseCase>()
        )
    }
}

private fun Module.setupDiForFilterVM() {

    factory {
        FilterAssetUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IAssetInfoRepository>()
        )
    }

    factory {
        FilterListUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IMediaGfxRepository>(),
            get<IAssetInfoRepository>()
        )
    }
    factory {
        FilterViewModel(
            get<FilterListUseCase>(),
            get<FilterAssetUseCase>()
        )
    }
}

private fun Module.setupDiForTransitionVM() {

    factory {
        TransitionAssetUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IAssetInfoRepository>()
        )
    }

    factory {
        TransitionUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IMediaGfxRepository>(),
            get<IAssetInfoRepository>()
        )
    }

    // TransitionGfxMapUseCase comes from the gfxservice library rather than this module, unlike
    // the effect map use case defined above.
    factory {
        TransitionViewModel(
            get<TransitionUseCase>(),
            get<TransitionAssetUseCase>(),
            get<TransitionGfxMapUseCase>()
        )
    }
}


private fun Module.setupDiForAdjustmentBalanceVM() {

    factory {
        AdjustmentBalanceUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IMediaGfxRepository>(),
        )
    }

    // The destructured first parameter must be supplied through parametersOf when resolving. A
    // plain get() with no parameters fails for this definition.
    factory { (map: Map<AdjustmentBalance, Float>) ->
        AdjustmentBalanceViewModel(
            map,
            get<AdjustmentBalanceUseCase>(),
        )
    }
}

private fun Module.setupDiForDefocusBalanceVM() {

    factory {
        DefocusBalanceUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IMediaGfxRepository>(),
        )
    }

    // Same parameter contract as the adjustment definition, keyed by DefocusBalance.
    factory { (map: Map<DefocusBalance, Float>) ->
        DefocusBalanceViewModel(
            map,
            get<DefocusBalanceUseCase>(),
        )
    }
}

private fun Module.setupDiForGrainBalanceVM() {

    factory {
        GrainBalanceUseCase(
            get<AppDispatchers>(),
            get<CrashReporter>(),
            get<IMediaGfxRepository>(),
        )
    }

    // Same parameter contract as the adjustment definition, keyed by GrainBalance.
    factory { (map: Map<GrainBalance, Float>) ->
        GrainBalanceViewModel(
            map,
            get<GrainBalanceUseCase>(),
        )
    }
}

/**
 * Resolves from the global instance returned by getKoinInstance. Each call yields a new
 * MaskViewModel, and its lifetime is up to the caller.
 */
public fun createMaskVM(): MaskViewModel {
    return getKoinInstance().get()
}

public fun createFilterVM(): FilterViewModel {
    return getKoinInstance().get()
}

public fun createEffectVM(): EffectViewModel {
    return getKoinInstance().get()
}

/**
 * The map is wrapped by parametersOf and becomes the view model's first constructor argument. For
 * example, a map with a single entry at 0.5f reaches AdjustmentBalanceViewModel unchanged,
 * alongside a freshly built AdjustmentBalanceUseCase.
 */
public fun createAdjustmentBalanceVM(initialIntensity: Map<AdjustmentBalance, Float>): AdjustmentBalanceViewModel {
    return getKoinInstance().get {
        parametersOf(initialIntensity)
    }
}

/**
 * Passes initialIntensity the same way as the adjustment variant.
 */
public fun createDefocusBalanceVM(initialIntensity: Map<DefocusBalance, Float>): DefocusBalanceViewModel {
    return getKoinInstance().get {
        parametersOf(initialIntensity)
    }
}

/**
 * Passes initialIntensity the same way as the adjustment variant.
 */
public fun createGrainBalanceVM(initialIntensity: Map<GrainBalance, Float>): GrainBalanceViewModel {
    return getKoinInstance().get {
        parametersOf(initialIntensity)
    }
}

/**
 * Builds a TransitionViewModel together with a new TransitionUseCase and a new
 * TransitionAssetUseCase.
 */
public fun createTransitionVM(): TransitionViewModel {
    return getKoinInstance().get()
}
