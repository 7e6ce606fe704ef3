/*
 * Registers, as a Koin module, how the editor graphics data sources, repository, use cases and
 * view models are built, and exposes helpers that pull view models from the shared Koin instance.
 * Every definition is a factory, so each resolution builds a fresh object graph: a view model gets
 * new use cases, which get a new repository, which gets new data sources. Nothing here is held as
 * a singleton.
 */
package io.invideo.shared.features.editorGfx.di

import com.soywiz.klock.DateTime

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.editorGfx.data.EditorGfxRepository
import io.invideo.shared.features.editorGfx.data.sources.local.EditorGfxLocalDataSource
import io.invideo.shared.features.editorGfx.data.sources.remote.EditorGfxRemoteDataSource
import io.invideo.shared.features.editorGfx.data.sources.remote.IEditorGfxRemoteDataSource
import io.invideo.shared.features.editorGfx.domain.AddRecentColorUseCase
import io.invideo.shared.features.editorGfx.domain.CanvasResizeModeUseCase
import io.invideo.shared.features.editorGfx.domain.ColorListUseCase
import io.invideo.shared.features.editorGfx.domain.GradientListUseCase
import io.invideo.shared.features.editorGfx.domain.IEditorGfxRepository
import io.invideo.shared.features.editorGfx.domain.PatternAssetUseCase
import io.invideo.shared.features.editorGfx.domain.PatternListUseCase
import io.invideo.shared.features.editorGfx.presentation.CanvasResizeModeViewModel
import io.invideo.shared.features.editorGfx.presentation.ColorViewModel
import io.invideo.shared.features.editorGfx.presentation.GradientViewModel
import io.invideo.shared.features.editorGfx.presentation.PatternViewModel
import io.invideo.shared.libs.koin.koinInstance

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Resolves from the global koinInstance, so Koin must already be started with editorGfxModule
 * loaded; being a factory, each call returns a new view model.
 */
internal fun createPatternVM(): PatternViewModel =
    koinInstance.get()

internal fun createColorVM(): ColorViewModel =
    koinInstance.get()

internal fun createGradientVM(): GradientViewModel =
    koinInstance.get()

internal fun createCanvasResizeModeVM(): CanvasResizeModeViewModel =
    koinInstance.get()

/**
 * Koin resolves definitions only when they are requested, so the order of these setup calls does
 * not affect which dependency is injected.
 */
val editorGfxModule = module {
    this.setupDiForEditorGfxRepository()
    this.setupDiForColorVM()
    this.setupDiForGradientVM()
    this.setupDiForPatternVM()
    this.setUpDiForCanvasResizeModeVM()
}

/**
 * The local source is registered under its concrete type, which is what the repository's get() for
 * editorGfxLocalDataSource resolves.
 */
private fun Module.setupDiForEditorGfxRepository() {
    factory {
        EditorGfxLocalDataSource(
            appDispatchers = get(),
            cacheDatabase = get(),
            persistentDatabase = get()
        )
    }

    // Bound only as IEditorGfxRemoteDataSource, so a request for the concrete
    // EditorGfxRemoteDataSource type does not match this definition.
    factory<IEditorGfxRemoteDataSource> {
        // The base URL is the editorGfx field read from the injected BaseUrls instance.
        EditorGfxRemoteDataSource(
            appDispatchers = get(),
            client = get(),
            baseUrl = get<BaseUrls>().editorGfx
        )
    }

    // Built from both data sources on each resolution, so repository instances share no in-memory
    // state.
    factory<IEditorGfxRepository> {
        EditorGfxRepository(
            editorGfxLocalDataSource = get(),
            iEditorGfxRemoteDataSource = get(),
            appDispatchers = get(),
            crashReporter = get(),
            logger = get()
        )
    }
}

private fun Module.setupDiForColorVM() {
    factory { ColorListUseCase(
        appDispatchers = get(),
        crashReporter = get(),
        editorGfxRepository = get()
    ) }

    factory { AddRecentColorUseCase(
        appDispatchers = get(),
        crashReporter = get(),
        editorGfxRepository = get()
    ) }

    // Both use cases are resolved separately, each with its own repository instance.
    factory { ColorViewModel(
        colorListUseCase = get(),
        addRecentColorUseCase = get()
    ) }
}

private fun Module.setupDiForGradientVM() {
    factory {
        GradientListUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            mediaGfxRepository = get()
        )
    }

    factory {
        GradientViewModel(
            gradientListUseCase = get()
        )
    }
}

private fun Module.setupDiForPatternVM() {
    factory {
        PatternAssetUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            assetInfoRepository = get()
        )
    }

    factory {
        PatternListUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            mediaGfxRepository = get(),
            assetInfoRepository = get()
        )
    }

    // Combines list and asset use cases, both resolving assetInfoRepository by type at injection
    // time.
    factory {
        PatternViewModel(
            patternListUseCase = get(),
            patternAssetUseCase = get()
        )
    }
}

private fun Module.setUpDiForCanvasResizeModeVM() {
    factory {
        CanvasResizeModeUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            editorGfxRepository = get()
        )
    }
    factory {
        CanvasResizeModeViewModel(
            canvasResizeModeUseCase = get()
        )
    }
}

/**
 * Returns the current Unix time in milliseconds via klock.
 */
internal fun getSystemTimeInMs(): Long =
    DateTime.nowUnixLong()
