package io.invideo.shared.app.di

import io.invideo.shared.app.EditorVariantProvider
import io.invideo.shared.app.analytics.AppTelemetry
import io.invideo.shared.app.data.sources.EditorVariantProviderRepository
import io.invideo.shared.app.data.sources.local.EditorVariantProviderLocalDataSource
import io.invideo.shared.app.domain.ClearEditorVariantRelatedInfoUseCase
import io.invideo.shared.app.domain.ComputeShouldShowNewEditorUseCase
import io.invideo.shared.app.domain.IEditorVariantProviderRepository
import io.invideo.shared.app.domain.IsEligibleDeviceTypeUseCase
import io.invideo.shared.app.domain.IsUserPartOfExperimentUseCase
import io.invideo.shared.app.domain.IsUserPartOfReleasePhaseUseCase
import io.invideo.shared.app.domain.SplashTasksUseCase
import io.invideo.shared.app.presentation.SplashScreenViewModel
import io.invideo.shared.libs.koin.koinInstance
import org.koin.dsl.module

/**
 * The old-or-new editor decision and the app's own telemetry.
 */
val appModule = module {
    factory { AppTelemetry(get()) }
    factory { EditorVariantProviderLocalDataSource(get()) }
    factory<IEditorVariantProviderRepository> { EditorVariantProviderRepository(get()) }
    factory { IsEligibleDeviceTypeUseCase(get(), get(), get()) }
    factory { IsUserPartOfExperimentUseCase(get(), get(), get(), get(), get()) }
    factory { IsUserPartOfReleasePhaseUseCase(get(), get(), get()) }
    factory { ClearEditorVariantRelatedInfoUseCase(get(), get(), get()) }
    factory { ComputeShouldShowNewEditorUseCase(get(), get(), get(), get(), get(), get()) }
    factory { EditorVariantProvider(get(), get(), get()) }
    factory { SplashTasksUseCase(get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { SplashScreenViewModel(get(), get(), get()) }
}

fun createEditorVariantProvider(): EditorVariantProvider = koinInstance.get()
