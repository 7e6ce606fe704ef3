/*
 * Android wiring for the Epidemic API feature: a Koin scope extension builds the credential
 * settings provider, and three factories forward to matching builders.
 */
package io.invideo.shared.features.epidemicAPI.di

import android.app.Application

import io.invideo.shared.features.epidemicAPI.data.EpidemicCredentialSettingsProvider
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicCollectionViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicPlayUrlViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicWaveformViewModel

import org.koin.core.scope.Scope

/**
 * Resolves the Application from this Koin scope, so one must be registered there before this runs.
 */
fun Scope.getEpidemicCredentialsSettingsProvider(): EpidemicCredentialSettingsProvider {
    return AndroidEpidemicCredentialsSettingsProvider(appContext = get<Application>())
}

/**
 * Each factory forwards to its VM builder with no arguments or added setup.
 */
fun createEpidemicCollectionViewModel(): EpidemicCollectionViewModel {
    return createEpidemicCollectionVM()
}

fun createEpidemicPlayUrlViewModel(): EpidemicPlayUrlViewModel {
    return createEpidemicPlayUrlVM()
}

fun createEpidemicWaveformViewModel(): EpidemicWaveformViewModel {
    return createEpidemicWaveformVM()
}
